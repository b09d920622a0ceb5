/*
 * Shows a five-page help dialog whose pages are effects read from asset XML and laid out side by
 * side, 320 units apart. parseXML must run before step or draw, because it creates mEffect, Time
 * and anim_page, loads the sprites and pages, and adds the previous and next buttons. next and
 * fore start a horizontal slide of page 0 and move pageIndex. step makes every other page follow
 * page 0 and advances only the current page's clock. draw skips pages that are off screen and
 * clips part of the later pages to a scissor box.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import xml.AlphaAnim;
import xml.Animation;
import xml.Effect;
import xml.Sax_Effect;
import xml.Sax_SpriteList;
import xml.SomeWithAnimation;
import xml.SpriteGroup;
import xml.TransAnim;

/**
 * help 所使用的UI界面
 * 其中条目的信息从 menu/help_spriteList.xml 中读取
 */
public class UIHelp extends Dialog{

    /**
     * Zero-based index of the page on screen; num[0] shows pageIndex+1.
     */
    int pageIndex;
    /**每个页面的Effect*/
    Effect[] mEffect;
    /**menu/help_spriteList.xml 中所包含的精灵的数组*/
    AngleAbstractSprite[] sArray;
    /**
     * 页码（共5页）
     * <br/>page 0 1
     */
    Number[] num;
    /**页面切换所用的动画*/
    TransAnim anim_page;
    /**每个页面己存在的时间*/
    int[] Time;

    /**
     * The back button sits at (140,-230) from the dialog centre, and num forms a page indicator at
     * y -180 that starts at "1" and "5", the count of pages parseXML loads.
     */
    public UIHelp(MenuUI UI){
        super(UI);

        // 创建确定按钮
        UIButton buttonOK = new UIButton();
        buttonOK.setID(ID_BACK);
        addChild(buttonOK, 140, -230);
        // 指示当前是第几页
        num = new Number[]{new Number(-13,-180,1),
            new Number(13,-180,1)};
        num[0].setNum(1);
        num[1].setNum(5);
    }

    public void setSprite() {
        // The panel is a new sprite built on sprite 9's layout; children.get(0) is expected to be
        // the back button added in the constructor.
        super.setSprite(new AngleSprite(mUI.mSpriteArray[9].roLayout), 1000);

        children.get(0).setSprite(mUI.mSpriteArray[30], 20);
        num[0].setSprite(mUI.mSpriteArray[16]);
        num[1].setSprite(mUI.mSpriteArray[16]);
    }

    @Override
    public void setAction(int act, int duration) {
        super.setAction(act, duration);
        // On entry every page's clock goes back to 0, so the page effects replay from their start;
        // Time stays null until parseXML runs, hence the check.
        if(action == ACT_IN) {
            // 初始化所占用的时间
            if(Time!=null){
                for(int i=0; i<Time.length; i++){
                    Time[i]=0;
                }
            }
            anim_alpha.set(0f, 1f, duration);
            anim_alpha.genT();
            anim_alpha.start();
            animL.add(anim_alpha);
            // Reading the alpha right away keeps the first frame from being drawn at the old alpha
            // before step runs.
            if(anim_alpha.isAlive()){ // 透明度变化
                curAlpha = anim_alpha.getCurAlpha();
            }
        }else if(action == ACT_OUT) {
            anim_alpha.set(1f, 0f, duration);
            anim_alpha.genT();
            anim_alpha.start();
            animL.add(anim_alpha);
        }
    }

    @Override
    public void step() {
        // Only the visible page's clock advances, so hidden pages stay frozen until next or fore
        // resets the clock of the page they open.
        Time[pageIndex] += MenuUI.step;
        mEffect[pageIndex].run(Time[pageIndex]);
        if(anim_page.isAlive()){
            // headPos is page 0's own position vector, so setting it moves page 0 directly, and
            // page k is placed at headPos.mX + k*320; e.g. going from page 0 to page 1, page 0
            // slides from 0 to -320 while page 1 goes from 320 to 0.
            AngleVector headPos = mEffect[0].mSG.mPosition;
            anim_page.step();
            headPos.set(anim_page.getTrans());
            for(int k=1; k<mEffect.length; k++){
                mEffect[k].mSG.mPosition.mX = headPos.mX + k*320;
            }
        }
        if( animL.size()!=0 ){
            // 所有正在执行的动画
            Animation tempA;
            // The list is walked backwards so remove(i) does not shift any entry that has not been
            // visited yet.
            for( int i=animL.size()-1; i>=0; i-- ){
                tempA = animL.get(i);
                tempA.step();
                if(tempA.isAlive()){
                    if(tempA.type == "alpha"){
                        curAlpha = ((AlphaAnim)tempA).getCurAlpha();
                    }
                }else{
                    // 删除完成的动画
                    animL.remove(i);
                }
            }
            // animOver fires once, on the step where the last running animation ends.
            if(animL.size()==0){
                animOver();
            }
        }
    }

    @Override
    public void draw(GL10 gl) {
        if(!isVisable)	return;
        if(backSprite!=null){
            backSprite.mAlpha = backAlpha*curAlpha;
            backSprite.mPosition.set(curPos);
            backSprite.mScale.set(backScale);
            backSprite.draw(gl);
        }
        if(curFrame!=mainSprite.roFrame){// 不同
            mainSprite.setFrame(curFrame);// 设置新的一帧
        }
        mainSprite.mAlpha = curAlpha;
        mainSprite.mPosition.set(curPos);
        mainSprite.draw(gl);
        // Only the current page's group follows the dialog fade.
        mEffect[pageIndex].mSG.mAlpha = curAlpha;
        SpriteGroup tempSG;
        // A page is drawn only while its x lies strictly between -320 and 320, so at rest only the
        // current page draws, and during a slide two pages draw.
        for(int i=0; i<mEffect.length; i++){
            tempSG = mEffect[i].mSG;
            // 如超出屏幕就不绘制
            if(tempSG.mPosition.mX>-320 && tempSG.mPosition.mX<320
                    && tempSG.lifeState==SomeWithAnimation.LS_RUNNING) {
                for(int k=0; k<tempSG.matterL.size(); k++) {
                    if(tempSG.matterL.get(k).lifeState==SomeWithAnimation.LS_RUNNING) {
                        // For every page after the first, its second element is drawn inside a
                        // scissor box whose lower edge is 327 screen-scaled units below the top of
                        // the view; the box is then reset to the full view.
                        if(i>0&&k==1) {
                            // 防止绘制到别的区域上
                            gl.glScissor(0, AngleUI.OY+Tools.VH-(int)(327*Tools.SCREENBI), Tools.VW, Tools.VH);
                            tempSG.matterL.get(k).draw(gl);
                            // 回复成原裁剪区域
                            gl.glScissor(0, AngleUI.OY, Tools.VW, Tools.VH);
                        }else {
                            tempSG.matterL.get(k).draw(gl);
                        }
                    }
                }
            }
        }
        if(children!=null){
            ElementOfUI tempE;
            for(int i=0; i<children.size(); i++){
                tempE = children.get(i);
                tempE.curAlpha = curAlpha;
                tempE.curPos.set(tempE.center.mX+curPos.mX, tempE.center.mY+curPos.mY);
                tempE.draw(gl);
            }
        }
        if(text!=null){
            int tempSize = text.size();
            AngleSprite tempS;
            AngleVector tempAV;
            for(int i=0; i<tempSize; i++){
                tempS = text.get(i);
                tempAV =  textPos.get(i);
                tempS.mAlpha = curAlpha;
                tempS.mPosition.set(curPos.mX + tempAV.mX, curPos.mY + tempAV.mY);
                tempS.draw(gl);
            }
        }
        // num[0] draws the current page; before num[1] draws its number, the digit sprite is drawn
        // at frame 11, 8 units left of and 1 below num[1]'s position.
        num[0].sprite.mAlpha = curAlpha;
        num[0].Draw(gl,  curPos);
        num[1].sprite.mAlpha = curAlpha;
        num[1].sprite.setFrame(11);
        num[1].sprite.mPosition.set(curPos.mX-8, num[1].posY+curPos.mY-1);
        num[1].sprite.draw(gl);
        num[1].Draw(gl,  curPos);
    }

    /**
     * Fills mEffect with five pages. The sprite list is parsed first because each Sax_Effect looks
     * up its sprites in sArray. Page i comes from menu/help(i+1).xml and is moved right by i*320,
     * so page 3 starts at x+960. Parse and I/O errors are only printed.
     */
    public void parseXML(){
        mEffect = new Effect[5];
        Time = new int[mEffect.length];
        anim_page = new TransAnim();
        SAXParser parser = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            parser = factory.newSAXParser();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        } catch (SAXException e1) {
            e1.printStackTrace();
        }
        // 读入精灵列表
        Sax_SpriteList slHandler = new Sax_SpriteList(mUI.mActivity, "menu", Tools.FROM_ASSETS);
        InputStream stream;
        try {
            stream = mUI.mActivity.getResources().getAssets().open("menu/help_spriteList.xml");
            parser.parse(stream, slHandler);
            stream.close();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sArray = slHandler.getSprites();
        String path = "menu/help";
        for(int i = 0; i < mEffect.length; i++){
            // 读入帮助用的 xml
            Sax_Effect dh = new Sax_Effect(sArray);
            try {
                stream = mUI.mActivity.getResources().getAssets().open(path + (i +1) + ".xml");
                parser.parse(stream, dh);
                stream.close();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mEffect[i] = (Effect)dh.getEffect(null);
            mEffect[i].mSG.mPosition.mX +=  (i*320);
        }
        // 左右切换按钮
        UIButton tempBtn = new UIButton();
        // Sprites 10 and 11 of the help list become the previous and next arrows, 110 units left
        // and right of centre.
        tempBtn.setSprite(sArray[10], 20);
        tempBtn.setID(ID_HELP_FORE);
        addChild(tempBtn, -110, 0);
        tempBtn = new UIButton();
        tempBtn.setSprite(sArray[11], 20);
        tempBtn.setID(ID_HELP_NEXT);
        addChild(tempBtn, 110, 0);
        // 第1页时 向左的按钮不可见
        children.get(1).isVisable = false;
    }

    /**
     * 下一页
     */
    public void next(){
        // While a slide is running, input is ignored, so each slide starts from a resting
        // position.
        if(anim_page.isAlive()) return;
        AngleVector headPos = mEffect[0].mSG.mPosition;
        // The target is 320 left of page 0's current x, with y unchanged, over 400 time units.
        anim_page.set((int)headPos.mX, (int)headPos.mX-320, (int)(headPos.mY), (int)(headPos.mY), 400);
        anim_page.genT();
        anim_page.start();
        pageIndex++;
        num[0].setNum(pageIndex+1);
        // 初始化所占用的时间
        Time[pageIndex] = 0;
        // On the last page the next arrow is hidden; on leaving page 0 the previous arrow is shown
        // again.
        if(pageIndex == mEffect.length-1){
            children.get(2).isVisable = false;
        }else if(pageIndex == 1){
            children.get(1).isVisable = true;
        }
    }

    /**
     * 上一页
     */
    public void fore(){
        if(anim_page.isAlive()) return;
        AngleVector headPos = mEffect[0].mSG.mPosition;
        // Mirrors next: page 0 slides 320 to the right and pageIndex drops by one.
        anim_page.set((int)headPos.mX, (int)headPos.mX+320, (int)(headPos.mY), (int)(headPos.mY), 400);
        anim_page.genT();
        anim_page.start();
        pageIndex--;
        num[0].setNum(pageIndex+1);
        // 初始化所占用的时间
        Time[pageIndex] = 0;
        if(pageIndex == 0){
            // 第一页-向左按钮不可见
            children.get(1).isVisable = false;
        }else if(pageIndex == mEffect.length-2){
            // 倒数第二页-向右按钮可见
            children.get(2).isVisable = true;
        }
    }

    /**
     * Frees the GL buffers of every loaded help sprite; before parseXML, sArray is null and
     * nothing happens.
     */
    public void releaseHardwareBuffers(GL10 gl) {
        if(sArray!=null){
            for(int i=0; i<sArray.length; i++){
                if(sArray[i]!=null){
                    sArray[i].releaseHardwareBuffers(gl);
                }
            }
        }
    }

}
