/*
 * Describes a translation animation whose offset runs from a start increment (sIncrementX,
 * sIncrementY) to an end increment (eIncrementX, eIncrementY). The values come either from XML
 * attributes or from set, and Copy duplicates them together with the inherited timing state.
 * getTrans reads the inherited progress, duration, moveType and accType. It writes the offset into
 * the single dis vector and returns it, so each call overwrites the previous result.
 */
package xml;

import com.angle.AngleVector;

import org.xml.sax.Attributes;

public class TransAnim extends Animation {
  public float sIncrementX;
  public float eIncrementX;
  public float sIncrementY;
  public float eIncrementY;
  boolean isDyn;
  AngleVector dis; //当次增量
  //复制函数
  @Override
  public Animation Copy(){
    TransAnim tempA = new TransAnim();
    tempA.sIncrementX = sIncrementX;
    tempA.sIncrementY = sIncrementY;
    tempA.eIncrementX = eIncrementX;
    tempA.eIncrementY = eIncrementY;
    // The copy gets its own AngleVector, so calling getTrans on one copy does not overwrite the
    // vector returned by the other.
    tempA.dis = new AngleVector(dis);
    tempA.isDyn = isDyn;
    tempA.way = way;
    tempA.duration = duration;
    tempA.repeatCount = repeatCount;
    tempA.startTime = startTime;
    tempA.goneTime = goneTime;
    tempA.progress = progress;
    tempA.T = T;
    tempA.StartOffset = StartOffset;
    tempA.type = type;
    tempA.accType = accType;
    tempA.moveType = moveType;
    tempA.triggerID = triggerID;
    return tempA;
  }
  public TransAnim() {
    type = "move";
    dis = new AngleVector();
  }
  /**
   * The integer arguments are widened to float; the other timing fields and dis are left
   * unchanged.
   */
  public void set(int sx,int ex,int sy,int ey,int d){
    sIncrementX = sx;
    eIncrementX = ex;
    sIncrementY = sy;
    eIncrementY = ey;
    duration = d;
  }
  public TransAnim(Attributes attributes) {
    super(attributes);
    dis = new AngleVector();
    type = "move";
    // Each of sX, eX, sY and eY is optional and leaves its field at 0 when absent; a value that is
    // not a number makes Float.parseFloat throw NumberFormatException.
    String tempS = attributes.getValue("sX");
    if(tempS!=null)
      sIncrementX = Float.parseFloat(tempS);
    tempS = attributes.getValue("eX");
    if(tempS!=null)
      eIncrementX = Float.parseFloat(tempS);
    tempS = attributes.getValue("sY");
    if(tempS!=null)
      sIncrementY = Float.parseFloat(tempS);
    tempS = attributes.getValue("eY");
    if(tempS!=null)
      eIncrementY = Float.parseFloat(tempS);
  }
  public AngleVector getTrans(){//获得移动的方法
    if(moveType != MOVETYPE_DANCHENG){
      // 往返移动：前半段去，后半段回
      int tempInt;
      // For round trips, the distance from the nearer end is used, so the offset peaks at
      // duration/2 and returns to the start at duration. With duration=10 and progress=7,
      // tempInt is 3.
      if(progress<=duration/2){
        tempInt = progress;
      }else{
        tempInt = duration-progress;
      }
      // In this linear case the offset reaches the end increment when tempInt is duration/2. With
      // sIncrementX=0, eIncrementX=100, duration=10 and tempInt=3, mX is 100*3*2/10 = 60.
      if(accType == ACCTYPE_YUNSU){
        dis.mX = sIncrementX+(eIncrementX-sIncrementX)*tempInt*2/duration;
        dis.mY = sIncrementY+(eIncrementY-sIncrementY)*tempInt*2/duration;
      }else if(accType == ACCTYPE_JIASU){
        // duration/2 is integer division, so an odd duration is rounded down, and this local T
        // shadows the inherited T. Setting a=2S/T^2 starts at rest and covers S in time T; with
        // S=100, T=5 and tempInt=3, a is 8 and mX is 36.
        float T= duration/2;//时间
        float S = eIncrementX - sIncrementX;
        float a = S*2/(T*T);
        dis.mX = sIncrementX+tempInt*a*tempInt/2.0f;
        S = eIncrementY - sIncrementY;
        a = S*2/(T*T);
        dis.mY = sIncrementY+tempInt*a*tempInt/2.0f;
      }else{
        float T= duration/2;//时间
        float S = eIncrementX - sIncrementX;
        // Setting v0=2S/T and a=-2S/T^2 covers S in time T and ends at zero speed. With S=100, T=5
        // and tempInt=3, v0 is 40, a is -8 and mX is 120-36=84.
        float a = S*(-2)/(T*T);//加速度
        float v0 = S*2/T;
        dis.mX = sIncrementX+tempInt*v0+tempInt*a*tempInt/2.0f;
        S = eIncrementY - sIncrementY;
        a = S*(-2)/(T*T);//加速度
        v0 = S*2/T;
        dis.mY = sIncrementY+tempInt*v0+tempInt*a*tempInt/2.0f;
      }
    }else{
      // The one-way case uses the same three curves over the whole duration, with progress in
      // place of tempInt, so the end increment is reached at progress=duration.
      if(accType == ACCTYPE_YUNSU){
        dis.mX = sIncrementX+(eIncrementX-sIncrementX)*progress/duration;
        dis.mY = sIncrementY+(eIncrementY-sIncrementY)*progress/duration;
      }else if(accType == ACCTYPE_JIASU){
        float T= duration;//时间
        float S = eIncrementX - sIncrementX;
        float a = S*2/(T*T);
        dis.mX = sIncrementX+progress*a*progress/2.0f;
        S = eIncrementY - sIncrementY;
        a = S*2/(T*T);
        dis.mY = sIncrementY+progress*a*progress/2.0f;
      }else{
        float T= duration;//时间
        float S = eIncrementX - sIncrementX;
        float a = S*(-2)/(T*T);//加速度
        float v0 = S*2/T;
        dis.mX = sIncrementX+progress*v0+progress*a*progress/2.0f;
        S = eIncrementY - sIncrementY;
        a = S*(-2)/(T*T);//加速度
        v0 = S*2/T;
        dis.mY = sIncrementY+progress*v0+progress*a*progress/2.0f;
      }
    }
    // Returns the shared dis instance. duration must be nonzero, because every branch divides by
    // duration or by T.
    return dis;
  }
}
