/*
 * Runs one particle emitter inside a parent PS. The constructors read its settings from XML
 * attributes or copy another port; setEffect and createLz attach the emitter's own effect and fill
 * a pool of reusable LZ particles; init or init(pos) picks a virtual track and schedules the
 * start. Each frame, step advances the port's state and, while it runs, emits bursts along the
 * track. lzStep advances live particles and returns finished ones to the pool, and draw renders
 * the emitter and particles in the configured order. Outside createLz, particles only move between
 * aliveL and deadL.
 */
package xml;

import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Note;
import com.mg.studio_wave3_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.xml.sax.Attributes;

public class Port extends EffectWithVT {
	public ArrayList<LZ> aliveL;// 存活中的粒子
	ArrayList<LZ> deadL;// 死去中的粒子
	private int factCurTime;
	private boolean isNotDead;// 端口的粒子是否永久的状态呢
	int maxLzCount;// 最大的粒子数量
	/**
	 * Lifecycle: 1 is scheduled but not yet started, 2 is running and 3 is stopped. It starts at
	 * 3, so draw's order-0 case shows nothing until init and step move it on.
	 */
	byte state = 3;
	private AngleVector portPos = new AngleVector();// 存储粒子发射出所在的位置
	int[] edge;// 粒子存活的活动范围
	PS mPS;// 存储父亲系统
	private int T;// 持续时间
	private int[] rangeData;// 初始位置偏移随机值
	private float exitSpacing;// 粒子生成间隔
	private int[] exitCount;// 每次生成的粒子数量范围
	int[][] styleData;// 子弹类型(指向子弹合集的ID)--子弹数量---随机值
	private byte drawOrder[];// 粒子的绘制顺序
	int wordIndex;// 粒子的单词编号
	float initRotation;// 初始的角度
	/**
	 * Heading in degrees from the last getShootPos call; it keeps its old value when the port did
	 * not move between two samples.
	 */
	private float lzARotation;
	byte lzDisWay;// 子弹消失方式
	int lzShowTime;
	boolean isWL, isWord;
	private boolean isLzAR, isSpecial, isLzOrder;
	private byte stopWay;// 端口的停止方式
	VirtualTrack[] VTs;// 粒子拥有的虚拟轨道
	/**
	 * Previous emitter position, used to derive lzARotation; it is allocated only when the isLzAR
	 * attribute is present or is copied as true.
	 */
	private AngleVector savePos;
	/**
	 * Indexes 0, 1 and 2 say whether the alpha, scale and colour of each new particle are copied
	 * from the port's own effect; null when that effect has no animations.
	 */
	private boolean[] isSynLz;

	/**
	 * Unknown attribute names are skipped. range, ecount, drawOrder and vtID are comma lists; each
	 * vtID entry is an index into pVts, so vtID "0,2" gives the port the tracks pVts[0] and
	 * pVts[2].
	 */
	public Port(Attributes att, PS ps, VirtualTrack[] pVts) {
		edge = ps.liveRange;
		mPS = ps;
		for (int i = 0; i < att.getLength(); i++) {
			String tempStr = att.getLocalName(i);
			if (tempStr.equals("T"))
				T = Integer.parseInt(att.getValue(i));
			else if (tempStr.equals("startOffset")) {
				startOffset = Integer.parseInt(att.getValue(i));
			} else if (tempStr.equals("range")) {
				String[] s = att.getValue(i).split(",");
				rangeData = new int[s.length];
				for (int k = 0; k < rangeData.length; k++) {
					rangeData[k] = Integer.parseInt(s[k]);
				}
			} else if (tempStr.equals("speed")) {
				speed_vt = Float.parseFloat((att.getValue(i)));
			} else if (tempStr.equals("es")) {
				exitSpacing = Float.parseFloat((att.getValue(i)));
			} else if (tempStr.equals("ecount")) {
				String[] s = att.getValue(i).split(",");
				exitCount = new int[s.length];
				for (int k = 0; k < exitCount.length; k++) {
					exitCount[k] = Integer.parseInt(s[k]);
				}
			} else if (tempStr.equals("drawOrder")) {
				String[] s = att.getValue(i).split(",");
				drawOrder = new byte[s.length];
				for (int k = 0; k < drawOrder.length; k++) {
					drawOrder[k] = Byte.parseByte(s[k]);
				}
			} else if (tempStr.equals("lzDisWay")) {
				lzDisWay = Byte.parseByte(att.getValue(i));
			} else if (tempStr.equals("isWL")) {
				isWL = Boolean.parseBoolean(att.getValue(i));
			} else if (tempStr.equals("isWord")) {
				isWord = Boolean.parseBoolean(att.getValue(i));
			} else if (tempStr.equals("stopWay")) {
				stopWay = Byte.parseByte(att.getValue(i));
			} else if (tempStr.equals("vtID")) {
				String[] s = att.getValue(i).split(",");
				VTs = new VirtualTrack[s.length];
				for (int k = 0; k < VTs.length; k++) {
					VTs[k] = pVts[Integer.parseInt(s[k])];
				}
			} else if (tempStr.equals("isLzAR")) {
				isLzAR = Boolean.parseBoolean(att.getValue(i));
				savePos = new AngleVector();
			} else if (tempStr.equals("isND")) {
				isSpecial = Boolean.parseBoolean(att.getValue(i));
			} else if (tempStr.equals("isLO")) {
				isLzOrder = Boolean.parseBoolean(att.getValue(i));
			}
		}
		// A missing or zero duration means the port effectively never times out on its own.
		if (T == 0) {
			T = Tools.MAXTIME;
		}
	}

	/**
	 * The copy shares the source's arrays and track list by reference, so none of them may be
	 * changed in place for one port only; effect and animSG are duplicated through copySelf. The
	 * particle pools and wordIndex are not copied, so createLz must still run on the copy.
	 */
	public Port(Port copy, PS ps) {
		edge = ps.liveRange;
		mPS = ps;
		if (copy.mEffect != null) {
			mEffect = (Effect) copy.mEffect.copySelf();
		}
		if (copy.animSG != null) {
			animSG = (SpriteGroup) copy.animSG.copySelf();
		}
		exitSpacing = copy.exitSpacing;
		exitCount = copy.exitCount;
		speed_vt = copy.speed_vt;
		rangeData = copy.rangeData;
		styleData = copy.styleData;
		VTs = copy.VTs;
		T = copy.T;
		startOffset = copy.startOffset;
		drawOrder = copy.drawOrder;
		lzDisWay = copy.lzDisWay;
		isWL = copy.isWL;
		isWord = copy.isWord;
		stopWay = copy.stopWay;
		if (copy.isLzAR) {
			isLzAR = copy.isLzAR;
			savePos = new AngleVector();
		}
		isSpecial = copy.isSpecial;
		isSynLz = copy.isSynLz;
		isLzOrder = copy.isLzOrder;
	}

	/**
	 * Takes over the effect's otherSG as the port's animSG and clears it on the effect. The effect
	 * is kept only when it has an mSG, and its animation types decide which isSynLz flags are set;
	 * with no mSG, mEffect and isSynLz keep their earlier values.
	 */
	void setEffect(Effect e) {
		if (e.otherSG != null) {
			animSG = e.otherSG;
			e.otherSG = null;
		}
		if (e.mSG != null) {
			mEffect = e;
			ArrayList<Animation> tempL = mEffect.mSG.animL;
			if (tempL.size() > 0) {
				isSynLz = new boolean[3];
				for (int i = tempL.size() - 1; i >= 0; i--) {
					Animation tempA = tempL.get(i);
					if (tempA.type == "alpha") {
						isSynLz[0] = true;
					} else if (tempA.type == "scale") {
						isSynLz[1] = true;
					} else if (tempA.type == "color") {
						isSynLz[2] = true;
					}
				}
			}
		}
	}

	/**
	 * Builds the pool from styleData rows of [LzStyle index, count, byte passed to LZ]. For
	 * example, rows {0,3,0} and {2,2,1} give five particles, three of style 0 and two of style 2,
	 * all starting in deadL, while aliveL starts empty. When styleData is null nothing is built
	 * and both lists stay null.
	 */
	void createLz() {
		if (styleData != null) {
			int count = 0;
			int typeCount = styleData.length;
			for (int i = 0; i < typeCount; i++) {
				count += styleData[i][1];
			}
			deadL = new ArrayList<LZ>(count);
			aliveL = new ArrayList<LZ>(count);
			for (int i = 0; i < typeCount; i++) {
				for (int z = 0; z < styleData[i][1]; z++) {
					deadL.add(new LZ(mPS.LzStyle[styleData[i][0]],
							this, (byte) styleData[i][2]));
				}
			}
		}
	}

	/**
	 * A track start or end code of 100 pins that endpoint to the parent system's position; isZ
	 * decides whether the port shares the parent's op or drops it.
	 */
	void setVT(VirtualTrack v) {
		VT = v;
		if (v.s_gl == 100) {
			vtp.sPoint.set(mPS.mPosition);
		}
		if (v.e_gl == 100) {
			vtp.ePoint.set(mPS.mPosition);
		}
		if (v.isZ)
			op = mPS.op;
		else
			op = null;
	}

	// 为发射出来的子弹做准备
	void init() {
		lzShowTime = -1;
		factCurTime = 1;
		isNotDead = isSpecial;
		if (VTs != null) {
			if (VTs.length == 1) {
				setVT(VTs[0]);
			} else {
				setVT(VTs[Tools.GetRandom(0, VTs.length - 1)]);
			}
		}
		if (isWord && mEffect != null) {
			SomeWithAnimation tempSWA = mEffect.mSG.matterL.get(0);
			// The mask clears the low byte and every bit above bit 23, then puts wordIndex in the
			// low byte: mInitFrame 0x1234AB with wordIndex 5 becomes 0x123405.
			tempSWA.mInitFrame = (tempSWA.mInitFrame & 0xFFFF00) | wordIndex;
		}
		state = 1;
		start(AngleUI.curMediaTime + startOffset);
		if (isLzAR) {
			// Seeding savePos with the start point means the first heading is measured from where
			// the port began rather than from an earlier run.
			savePos.set(startPoint);
		}
		if (isSpecial && animSG != null) {
			initRotation = animSG.mRotation;
		}
	}

	/**
	 * Same as init, but a track endpoint code of 10 is set to pos so the caller can place the
	 * start or end; codes of 100 are already applied by setVT before this check.
	 */
	void init(AngleVector pos) {
		lzShowTime = -1;// 该粒子的显示时间
		factCurTime = 1;
		isNotDead = isSpecial;
		if (VTs != null) {
			if (VTs.length == 1) {
				setVT(VTs[0]);
			} else {
				setVT(VTs[Tools.GetRandom(0, VTs.length - 1)]);
			}
			if (VT.s_gl == 10) {
				vtp.sPoint.set(pos);
			}
			if (VT.e_gl == 10) {
				vtp.ePoint.set(pos);
			}
		}
		if (isWord && mEffect != null) {
			SomeWithAnimation tempSWA = mEffect.mSG.matterL.get(0);
			tempSWA.mInitFrame = (tempSWA.mInitFrame & 0xFFFF00) | wordIndex;
		}
		state = 1;
		start(AngleUI.curMediaTime + startOffset);
		if (isLzAR) {
			savePos.set(startPoint);
		}
		if (isSpecial && animSG != null) {
			initRotation = animSG.mRotation;
		}
	}

	/**
	 * Samples the port position at factCurTime into portPos; false means getPos gave no position,
	 * and step then stops emitting for this frame.
	 */
	private boolean getShootPos() {
		if (!getPos(factCurTime))
			return false;
		portPos.set(returnAV);
		if (isLzAR) {
			// The heading is atan2 of the negated x change over the y change: moving 10 along +y
			// gives 0 degrees and moving 10 along +x gives -90 degrees. A zero move keeps the last
			// heading.
			float atanP1 = portPos.mY - savePos.mY;
			float atanP2 = savePos.mX - portPos.mX;
			if (atanP1 != 0 || atanP2 != 0) {
				lzARotation = (float) Math.toDegrees(Math
						.atan2(atanP2, atanP1));
			}
			savePos.set(portPos);
		}
		return true;
	}

	void shoot(int Time) {
		// Burst size is drawn between the first two ecount values, so ecount must hold at least
		// two numbers.
		int shootCount = Tools.GetRandom(exitCount[0], exitCount[1]);
		float portAngle = 0;
		if (animSG != null) {
			portAngle = animSG.mRotation;
		}
		for (int i = 0; i < shootCount; i++) {
			LZ tempLz;
			float tempX, tempY;
			int deadSize = deadL.size();
			// When the pool is empty the burst ends early; particles return to deadL only through
			// lzStep.
			if (deadSize <= 0) {
				break;
			}
			if (!isLzOrder) {
				// Without isLO a random pooled particle is used; with it, the particle that has
				// been in the pool longest goes first.
				tempLz = deadL.remove(Tools.GetRandom(0, deadSize - 1));
			} else {
				tempLz = deadL.remove(0);
			}
			SpriteGroup tempLzSG = tempLz.mEffect.mSG;
			if (rangeData == null) {
				tempX = portPos.mX;
				tempY = portPos.mY;
			} else {
				// range holds x min, x max, y min and y max offsets: range "-5,5,0,10" spreads
				// particles up to 5 either side in x and 0 to 10 in y around portPos.
				tempX = portPos.mX
						+ (Tools.GetRandom(rangeData[0], rangeData[1]));
				tempY = portPos.mY
						+ (Tools.GetRandom(rangeData[2], rangeData[3]));
			}
			if (isWord) {
				SomeWithAnimation tempSWA = tempLzSG.matterL.get(0);
				tempSWA.mInitFrame = (tempSWA.mInitFrame & 0xFFFF00)
						| wordIndex;
			}
			tempLz.Init(tempX, tempY, Time);
			// The synchronised values are copied after LZ.Init, so they override whatever Init
			// set.
			if (isSynLz != null) {
				SpriteGroup tempSG = mEffect.mSG;
				if (isSynLz[0]) {
					tempLzSG.mAlpha = tempSG.mAlpha;
				}
				if (isSynLz[1]) {
					tempLzSG.mScale.set(tempSG.mScale);
				}
				if (isSynLz[2]) {
					tempLzSG.mColor[0] = tempSG.mColor[0];
					tempLzSG.mColor[1] = tempSG.mColor[1];
					tempLzSG.mColor[2] = tempSG.mColor[2];
				}
			}
			// With isLzAR the particle faces the movement heading; otherwise, unless the port is
			// special, a nonzero port rotation is copied to the particle's animSG.
			if (isLzAR) {
				tempLzSG.mRotation = lzARotation;
			} else if (!isSpecial) {
				SpriteGroup lzAnimSG = tempLz.animSG;
				if (lzAnimSG != null && portAngle != 0) {
					lzAnimSG.mRotation = portAngle;
				}
			}
			aliveL.add(tempLz);
		}
	}

	void step() {
		int Time = AngleUI.curMediaTime;
		// The duration check comes first, so a port past startTime + T stops even while its track
		// is still valid. It compares the elapsed time, as startTime + T would overflow.
		if (Time - startTime > T) {
			state = 3;
		} else if (Time >= startTime) {
			state = 2;
			if (!evtStep()) {
				if (!isNotDead) {
					state = 3;
					return;
				}
			} else {
				if (edge != null) {
					if (!isNotDead
							&& (returnAV.mX < edge[0] || returnAV.mX > edge[1]
									|| returnAV.mY < edge[2] || returnAV.mY > edge[3])) {
						state = 3;
						return;
					}
				}
			}
			// While the effect reports isStop, ports with stopWay 1 or the special flag keep
			// running but emit nothing.
			if ((stopWay == 1 || isSpecial) && mEffect.isStop) {
				return;
			}
			// 创建粒子数量
			if (deadL != null) {
				int curTime = AngleUI.curMediaTime - startTime;
				int spacing;
				if (VT == null || VT.isDynamic) {
					// The spacing is in milliseconds and shrinks as speed_vt grows. For example,
					// es 1, tailDisTime 500 and speed 2 give 250.
					spacing = (int) (exitSpacing * Note.tailDisTime / speed_vt);
				} else {
					spacing = (int) (exitSpacing * Tools.PRETIME / (speed_vt * 44));
				}
				// No es, or one that truncates to 0, emits every millisecond; the loops below must
				// advance.
				if (spacing < 1)
					spacing = 1;
				if (!isSpecial) {
					// factCurTime walks in spacing steps up to the elapsed time, so emission does
					// not depend on frame rate. With spacing 30 and 100 elapsed, bursts are
					// stamped at 1, 31, 61 and 91, and factCurTime ends at 121, ready for the next
					// frame.
					while (factCurTime <= curTime) {
						if (getShootPos()) {
							shoot(factCurTime + startTime);
						} else {
							break;
						}
						factCurTime += spacing;
					}
				} else {
					// Special ports emit without sampling the track, so portPos keeps whatever
					// value it last held.
					while (factCurTime <= curTime) {
						shoot(factCurTime + startTime);
						factCurTime += spacing;
					}
				}
			}
		}
	}

	/**
	 * Walks backwards so that removing index k does not skip the next particle; finished particles
	 * go back to deadL for reuse. createLz must have run first.
	 */
	void lzStep() {
		for (int k = aliveL.size() - 1; k >= 0; k--) {
			LZ tempLz = aliveL.get(k);
			if (!tempLz.step()) {
				deadL.add(aliveL.remove(k));
			}
		}
	}

	/**
	 * Each drawOrder entry draws one layer in turn. 0 draws the port's own effect only while state
	 * is 2, 1 draws live particles from first emitted to last, and 2 draws them last to first;
	 * other values draw nothing.
	 */
	public void draw(GL10 gl) {

		for (int i = 0; i < drawOrder.length; i++) {
			int order = drawOrder[i];
			if (order == 0) {
				if (state == 2) {
					mEffect.draw(gl);
				}
			} else if (order == 1) {
				int tempSize = aliveL.size();
				for (int k = 0; k < tempSize; k++) {
					aliveL.get(k).mEffect.draw(gl);
				}
			} else if (order == 2) {
				for (int k = aliveL.size() - 1; k >= 0; k--) {
					aliveL.get(k).mEffect.draw(gl);
				}
			}
		}
	}

	/**
	 * A scheduled port stops at once. A running port with an effect only asks the effect to stop
	 * and clears isNotDead, so step can end it later through the track or edge checks; without an
	 * effect it stops at once.
	 */
	void stop() {
		if (state == 1) {
			state = 3;
		} else if (state == 2) {
			if (mEffect != null) {
				mEffect.stop();
				isNotDead = false;
			} else {
				state = 3;
			}
		}
		// lzDisWay 1 sets lzShowTime to 0, and 2 or 3 set it to the time elapsed since startTime;
		// other values leave the -1 set by init.
		if (lzDisWay == 1) {
			lzShowTime = 0;
		} else if (lzDisWay == 2 || lzDisWay == 3) {
			lzShowTime = AngleUI.curMediaTime - startTime;
		}
	}

	@Override
	void Synthesis(int timeToStart) {
		if (VT == null) {
			returnAV.mX += mPS.mPosition.mX;
			returnAV.mY += mPS.mPosition.mY;
		}
	}

	@Override
	void genStartPoint() {
		if (isLzAR) {
			if (VT != null) {
				vtp.progress = 0f;
				VT.genVirtualSEP(vtp, startPoint);
				if (animSG != null) {
					AngleVector tempPos = animSG.mPosition;
					startPoint.mX += tempPos.mX;
					startPoint.mY += tempPos.mY;
				}
			} else {
				if (animSG != null) {
					AngleVector tempPos = animSG.mPosition;
					startPoint.mX = tempPos.mX;
					startPoint.mY = tempPos.mY;
				}
			}
		} else {
			if (animSG != null) {
				if (VT != null) {
					vtp.progress = 0f;
					VT.genVirtualSEP(vtp, startPoint);
					AngleVector tempPos = animSG.mPosition;
					startPoint.mX += tempPos.mX;
					startPoint.mY += tempPos.mY;
				} else {
					AngleVector tempPos = animSG.mPosition;
					startPoint.mX = tempPos.mX;
					startPoint.mY = tempPos.mY;
				}
			}
		}
	}
}
