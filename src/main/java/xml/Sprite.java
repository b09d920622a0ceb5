/*
 * Parses one XML sprite element and turns it into a timed, animated quad that is drawn through a
 * shared array of engine sprites, indexed by spriteID. Call order matters: genT fixes the lifetime
 * T, Init sets the start state, run advances the animations each tick, and draw pushes the
 * resulting alpha, colour, position, scale, frame and rotation into the engine sprite. A sprite
 * marked isSyn never draws. Instead it writes its animated values into the static mSpriteSynArray
 * slot with its spriteID. Every other sprite with that ID then combines those values with its own
 * when it draws.
 */
package xml;

import com.angle.AngleAbstractSprite;
import com.angle.AngleRotatingSprite;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.xml.sax.Attributes;

public class Sprite extends SomeWithAnimation {
	/**
	 * Shared engine sprites, indexed by spriteID. Copies share the same array reference.
	 */
	public AngleAbstractSprite[] mSpriteArray;
	/**
	 * Static and shared by all instances. When non-null, every non-syn sprite draws relative to
	 * the entry at its own spriteID.
	 */
	public static Sprite[] mSpriteSynArray;//存放受控的精灵
	public int spriteID;
	
	boolean isSyn;
	/**
	 * Flags for alpha, rotation and frame, in that order. Each is true only when that attribute
	 * was present. The array exists only for syn sprites.
	 */
	boolean[] isInitAtt;
	
	/**
	 * Wrap margins used by draw. Up and left take effect only when negative, down and right only
	 * when positive, so zero disables each one.
	 */
	int upEdge;
	int downEdge;
	int leftEdge;
	int rightEdge;
	
	public Sprite() {
	}
	public Sprite(Attributes att,AngleAbstractSprite[] mSpriteArray1){
		mSpriteArray=mSpriteArray1;
		String tempStr=null;
		// Attribute order is not fixed, so isSyn may come after alpha, rotation or frame. The
		// flags are gathered here and copied only after the loop.
		boolean[] tempBs=new boolean[3];
		int i;
		for(i=0;i<att.getLength();i++){
			tempStr=att.getLocalName(i);
			if(tempStr.equals("id")){
				spriteID=Integer.parseInt(att.getValue(i));
				
			}else if(tempStr.equals("offsetX")){			
				// Takes one value or two comma-separated values. One value is a fixed start, while
				// two give the range Init picks from at random, e.g. "10,50".
				String[] tempSs=att.getValue(i).split(",");
				initPosRangeX=new int[tempSs.length];
				for(int k=0;k<initPosRangeX.length;k++)
					initPosRangeX[k]=Integer.parseInt(tempSs[k]);
				
			}else if(tempStr.equals("offsetY")){
				String[] tempSs=att.getValue(i).split(",");
				initPosRangeY=new int[tempSs.length];
				for(int k=0;k<initPosRangeY.length;k++)
					initPosRangeY[k]=Integer.parseInt(tempSs[k]);
				
			}else if(tempStr.equals("scaleX")){
				if(mInitScale==null)
					mInitScale=new AngleVector(1,1);
				mInitScale.mX=Float.parseFloat(att.getValue(i));
				
			}else if(tempStr.equals("scaleY")){
				if(mInitScale==null)
					mInitScale=new AngleVector(1,1);
				mInitScale.mY=Float.parseFloat(att.getValue(i));
				
			}else if(tempStr.equals("red")){
				if(mInitColor==null)
					mInitColor=new float[]{1,1,1};
				mInitColor[0]=Float.parseFloat(att.getValue(i));
				
			}else if(tempStr.equals("green")){
				if(mInitColor==null)
					mInitColor=new float[]{1,1,1};
				mInitColor[1]=Float.parseFloat(att.getValue(i));
				
			}else if(tempStr.equals("blue")){
				if(mInitColor==null)
					mInitColor=new float[]{1,1,1};
				mInitColor[2]=Float.parseFloat(att.getValue(i));
				
			}else if(tempStr.equals("alpha")){
				mInitAlpha=Float.parseFloat(att.getValue(i));
				tempBs[0]=true;
				
			}else if(tempStr.equals("rotation")){
				String[] tempSs=att.getValue(i).split(",");
				initRotationRange=new int[tempSs.length];
				for(int k=0;k<initRotationRange.length;k++)
					initRotationRange[k]=Integer.parseInt(tempSs[k]);
				tempBs[1]=true;
				
			}else if(tempStr.equals("frame")){
				// decode rather than parseInt, so a hex literal can pack the frame fields into one
				// int.
				mInitFrame=Integer.decode(att.getValue(i));
				tempBs[2]=true;
				
			}else if(tempStr.equals("startOffset")){
				StartOffset=Integer.parseInt(att.getValue(i));
				
			}else if(tempStr.equals("duration")){
				duration=Integer.parseInt(att.getValue(i));
				
			}else if(tempStr.equals("repeat")){
				repeatCount=Integer.parseInt(att.getValue(i));
				
			}else if(tempStr.equals("isSyn")){
				if(att.getValue(i).equals("true"))
					isSyn=true;
				else
					isSyn=false;
			}else if(tempStr.equals("upEdge"))
				upEdge=Integer.parseInt(att.getValue(i));
			else if(tempStr.equals("downEdge"))
				downEdge=Integer.parseInt(att.getValue(i));
			else if(tempStr.equals("leftEdge"))
				leftEdge=Integer.parseInt(att.getValue(i));
			else if(tempStr.equals("rightEdge"))
				rightEdge=Integer.parseInt(att.getValue(i));	
		}
		if(isSyn){
			isInitAtt=new boolean[tempBs.length];
			for(i=0;i<isInitAtt.length;i++)
				isInitAtt[i]=tempBs[i];
		}
	}
	@Override
	public void genT() {
		super.genT();
		// A zero duration means endless. Repeat -1 also means endless, and otherwise the total is
		// one duration per play, e.g. 500 with repeat 2 gives 1500.
		if(duration==0){
			duration=Tools.MAXTIME;
			T=Tools.MAXTIME;
		}else if(repeatCount==-1){
			T=Tools.MAXTIME;
		}else{
			T=duration*(repeatCount+1);
		}
	}
	@Override
	public void run(int Time){
		// Start time is recomputed each tick from the container's ast, so a restarted container
		// moves this sprite's window too.
		startTime=mContainer.ast+StartOffset;
		int tempTime=Time-startTime;
		// One extra step past T lets the last frame show before the sprite counts as dead
		// (LS_OVER).
		if(tempTime>=T+AngleUI.step){
			lifeState=LS_OVER;
		}else if(tempTime<0){
			lifeState=LS_NOSTART;
		}else{
			lifeState=LS_RUNNING;
			super.run(Time);
			if(isSyn){
				Sprite SynSprite=mSpriteSynArray[spriteID];
				Animation tempA;
				// Walks the animations from last to first, so when two animations drive the same
				// property, the earlier one in animL writes last.
				for(int i=animL.size()-1;i>=0;i--){
					tempA=animL.get(i);
					if(tempA.type=="alpha"){
						SynSprite.mAlpha=getAlpha();
						
					}else if(tempA.type=="color"){
						float[] tempColor=getColor();
						SynSprite.mColor[0]=tempColor[0];
						SynSprite.mColor[1]=tempColor[1];
						SynSprite.mColor[2]=tempColor[2];
						
					}else if(tempA.type=="frame"){
						SynSprite.curFrame=curFrame;
						
					}else if(tempA.type=="move"){
						// Relative moves are added onto the syn target, and then this sprite's own
						// offset is reset to 0. That way each tick passes on only the new step.
						// For example, a step of 3 adds 3 to the target and leaves the own
						// position back at 0.
						if(tempA.way==1){//绝对移动,还原
							AngleVector tempPos=getPos();
							SynSprite.mPosition.mX+=tempPos.mX;
							SynSprite.mPosition.mY+=tempPos.mY;
							mPosition.mX=0;mPosition.mY=0;
						}else{
							SynSprite.mPosition.set(getPos());
						}
					
					}else if(tempA.type=="rotate"){
						if(tempA.way==1){//绝对移动,还原
							SynSprite.mRotation+=getRotation();
							mRotation=0;
						}else{
							SynSprite.mRotation=getRotation();
						}
					
					}else if(tempA.type=="scale"){
						SynSprite.mScale.set(getScale());
					}
				}
			}
		}
	}
	@Override
	public void draw(GL10 gl){
		
		// Syn sprites only feed values to others and are never drawn themselves.
		if(!isSyn){
			AngleAbstractSprite sprite=mSpriteArray[spriteID];
			
			if(mSpriteSynArray==null){
				sprite.mAlpha=getAlpha();
				// A fully transparent sprite returns early, which also skips the edge wrap below
				// for that tick.
				if(sprite.mAlpha<=0)
					return;
				
				float[] tempColor=getColor();
				sprite.mRed=tempColor[0];sprite.mGreen=tempColor[1];sprite.mBlue=tempColor[2];

				AngleVector tempAV=getPos();
				sprite.mPosition.mX=tempAV.mX;sprite.mPosition.mY=tempAV.mY;

				sprite.mScale.set(getScale());
				
				// The frame int packs three fields: bits 0–7 are the sheet frame, bits 8–15 the
				// flip, and bits 16 and up the blend value.
				int tempFrame=getFrame();
				int temp;
				
				temp=tempFrame&0xff;
				if(temp!=sprite.roFrame)
					sprite.setFrame(temp);
				temp=tempFrame>>16;
				sprite.blend=temp;
				if(temp==5)
					sprite.mAlpha=1;
				
				temp=(tempFrame&0xff00)>>8;
				if(temp!=sprite.flipWay)
					sprite.setFlip(temp);
				if(sprite.isRotate){
					((AngleRotatingSprite)sprite).mRotation=getRotation();
				}
			}else{//有受控
				Sprite synSprite=mSpriteSynArray[spriteID];
				// With a syn source, alpha, colour and scale are multiplied, while position,
				// rotation, frame index and blend are added.
				sprite.mAlpha=getAlpha()*synSprite.mAlpha;
				if(sprite.mAlpha<=0)
					return;
				
				float[] tempColor=getColor();
				sprite.mRed=tempColor[0]*synSprite.mColor[0];
				sprite.mGreen=tempColor[1]*synSprite.mColor[1];
				sprite.mBlue=tempColor[2]*synSprite.mColor[2];

				AngleVector tempAV=getPos();
				sprite.mPosition.mX=tempAV.mX+synSprite.mPosition.mX;
				sprite.mPosition.mY=tempAV.mY+synSprite.mPosition.mY;

				tempAV=getScale();
				sprite.mScale.mX=tempAV.mX*synSprite.mScale.mX;
				sprite.mScale.mY=tempAV.mY*synSprite.mScale.mY;

				int selfFrame=getFrame();
				int synFrame=synSprite.curFrame;
				int temp;
				
				temp=(selfFrame&0xff)+(synFrame&0xff);
				if(temp!=sprite.roFrame)
					sprite.setFrame(temp);
				temp=(selfFrame>>16)+(synFrame>>16);
				sprite.blend=temp;
				if(temp==5)
					sprite.mAlpha=1;
				
				temp=(selfFrame&0xff00)>>8;
				int synFlip=(synFrame&0xff00)>>8;
				// Flip codes combine like toggles: equal codes cancel to 0, and otherwise the
				// codes are summed and folded back. For example, 1 with 16 gives 17, 16 with 17
				// gives 33 and folds to 1, and 1 with 17 gives 18 and folds to 16.
				if(temp==synFlip)
					temp=0;
				else{
					temp=temp+synFlip;
					if(temp>17)
						temp=34-temp;
				}
					
				if(temp!=sprite.flipWay)
					sprite.setFlip(temp);
				
				if(sprite.isRotate){
					((AngleRotatingSprite)sprite).mRotation=getRotation()+synSprite.mRotation;
				}
			}
			// 超出边界时绕回另一侧
			int tempInt;
			AngleVector dis=sprite.mPosition;
			// The edge wrap moves both the drawn position and the sprite's own mPosition, so the
			// jump persists on later ticks. For example, with upEdge -20 and y at -25, adding
			// VPH+20 puts y at VPH-5.
			if(upEdge<0&&dis.mY<=upEdge){
				tempInt=Tools.VPH-upEdge;
				dis.mY+=tempInt;
				mPosition.mY+=tempInt;
			}else if(downEdge>0&&dis.mY>=Tools.VPH+downEdge){
				tempInt=Tools.VPH+downEdge;
				dis.mY-=tempInt;
				mPosition.mY-=tempInt;
			}
			if(leftEdge<0&&dis.mX<=leftEdge){
				tempInt=Tools.VPW-leftEdge;
				dis.mX+=tempInt;
				mPosition.mX+=tempInt;
			}else if(rightEdge>0&&dis.mX>=Tools.VPW+rightEdge){
				tempInt=Tools.VPW+rightEdge;
				dis.mX-=tempInt;
				mPosition.mX-=tempInt;
			}
			
			sprite.draw(gl);
		}
	}

	@Override
	public SomeWithAnimation copySelf(){
		// Animations are deep-copied through Copy(). The init arrays, the range arrays and
		// isInitAtt stay shared by reference, so changing them in one copy affects all copies.
		// Live position and colour are not copied, because Init sets them.
		Sprite rt=new Sprite();
		
		rt.mSpriteArray=mSpriteArray;
		
		rt.mInitScale=mInitScale;
		rt.mInitColor=mInitColor;
		rt.mInitAlpha=mInitAlpha;
		rt.mInitFrame=mInitFrame;
		if(animL!=null){
			rt.animL=new ArrayList<Animation>(animL.size());
			for(int i=0;i<animL.size();i++){
				rt.animL.add(animL.get(i).Copy());
			}
		}
		rt.StartOffset=StartOffset;
		rt.startTime=startTime;
		rt.duration=duration;
		rt.repeatCount=repeatCount;
		rt.spriteID=spriteID;
		rt.T=T;rt.ast=ast;
		rt.isSyn=isSyn;
		rt.isInitAtt=isInitAtt;
		rt.initRotationRange=initRotationRange;
		rt.initPosRangeX=initPosRangeX;
		rt.initPosRangeY=initPosRangeY;
		rt.upEdge=upEdge;rt.downEdge=downEdge;
		rt.leftEdge=leftEdge;rt.rightEdge=rightEdge;
		return rt;
	}
	@Override
	void Init(){
		// A single value is used as it is, two values give a random pick through Tools.GetRandom,
		// and an absent attribute gives 0.
		if(initPosRangeX!=null){
			if(initPosRangeX.length==1)
				mPosition.mX=initPosRangeX[0];
			else
				mPosition.mX=Tools.GetRandom(initPosRangeX[0],initPosRangeX[1]);
		}else
			mPosition.mX=0;
		if(initPosRangeY!=null){
			if(initPosRangeY.length==1)
				mPosition.mY=initPosRangeY[0];
			else
				mPosition.mY=Tools.GetRandom(initPosRangeY[0],initPosRangeY[1]);
		}else
			mPosition.mY=0;
		
		if(mInitScale==null)
			mScale.set(1,1);
		else
			mScale.set(mInitScale);
		
		if(mInitColor==null)
			mColor[0]=mColor[1]=mColor[2]=1;
		else
			for(int i=0;i<mColor.length;i++)
				mColor[i]=mInitColor[i];
			
		mAlpha=mInitAlpha;
		
		if(initRotationRange!=null){
			if(initRotationRange.length==1)
				mRotation=initRotationRange[0];
			else
				mRotation=Tools.GetRandom(initRotationRange[0],initRotationRange[1]);
		}else
			mRotation=0;
		
		curFrame=mInitFrame;
		int temp;
		// A low byte of 0xff means "any frame", so one is picked from 0 to frameCount-1 of this
		// sprite's layout. The mask 0xffff00 keeps the flip and blend bits.
		if((temp=mInitFrame&0xff)==0xff){	//整数,Spritesheet中的帧，不明确则为随机
			temp=Tools.GetRandom(0,mSpriteArray[spriteID].roLayout.roFrameCount-1);
			curFrame=(curFrame&0xffff00)|temp;
		}
		temp=(mInitFrame&0xff00)>>8;
		// A flip byte of 0xff picks one of the codes 0, 1, 16 or 17. The mask 0xff00ff then
		// replaces only the flip byte, keeping the frame and blend fields.
		if(temp==0xff){		//随机翻转
			temp=Tools.GetRandom(0,3);
			if(temp==2)
				temp=16;
			else if(temp==3)
				temp=17;
			curFrame=(curFrame&0xff00ff)|(temp<<8);
		}else if(temp==0x0f){	//随机左右翻转
			temp=Tools.GetRandom(0,1);
			curFrame=(curFrame&0xff00ff)|(temp<<8);
		}else if(temp==0xf0){	//垂直翻转
			temp=Tools.GetRandom(0,1);
			if(temp==1){
				temp=16;
			}
			curFrame=(curFrame&0xff00ff)|(temp<<8);			
		}
		
		// The syn target receives only the start values whose attributes were given, so the target
		// keeps its own values for everything else.
		if(isSyn){
			Sprite synSprite=mSpriteSynArray[spriteID];
			if(initPosRangeX!=null||initPosRangeY!=null){
				synSprite.mPosition.set(getPos());
			}
			if(mInitScale!=null){
				synSprite.mScale.set(getScale());
			}
			if(mInitColor!=null){
				float[] tempColor=getColor();
				synSprite.mColor[0]=tempColor[0];
				synSprite.mColor[1]=tempColor[1];
				synSprite.mColor[2]=tempColor[2];
			}
			if(isInitAtt[0]){
				
				synSprite.mAlpha=getAlpha();
			}
			if(isInitAtt[1]){
				
				synSprite.mRotation=getRotation();
			}
			if(isInitAtt[2]){
				synSprite.curFrame=curFrame;
			}
		}
	}
}
