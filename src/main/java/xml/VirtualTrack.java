/*
 * Computes a point on a virtual track that blends from a start point to an end point as progress
 * goes from 0 to 1. Each end is a base point plus an offset eased along a keyframe table set by
 * setSEPs. The base point comes from the shared glPoints table when s_gl or e_gl is 0 or 1, and
 * otherwise from the VTParam. genVirtualSEP updates the segment indices held in VTParam, so the
 * next call resumes its search nearby.
 */
package xml;

import com.angle.AngleVector;

import org.xml.sax.Attributes;

public final class VirtualTrack {
  /**
   * The two rows are selected by s_gl or e_gl. Each row is null until assigned and must hold an
   * entry at every trackID that is used.
   */
  public static final AngleVector[][] glPoints = new AngleVector[2][];

  /**
   * Each keyframe row is read as {time, x, y, a}: time is compared with progress, x and y form the
   * offset, and a eases the segment that starts at that row.
   */
  private float[][] SPoints;
  private float[][] EPoints;

  static final String KEY_SGL = "s_gl";
  static final String KEY_EGL = "e_gl";
  static final String KEY_Z = "isZ";
  static final String KEY_REPEATCOUNT = "repeat";
  static final String KEY_DYN = "isDyn";

  public byte s_gl = -1;
  public byte e_gl = -1;
  public boolean isDynamic;
  public boolean isZ;
  public int repeatCount;

  /**
   * Stores the caller's arrays by reference. Either may be null, which leaves that end's offset at
   * 0.
   */
  public void setSEPs(float[][] s, float[][] e) {
    SPoints = s;
    EPoints = e;
  }

  public void genVirtualSEP(VTParam vtp, AngleVector toAV) {
    int SIndex = vtp.sIndex;
    int EIndex = vtp.eIndex;
    float progress = vtp.progress;


    float spX = 0;
    float spY = 0;
    if (SPoints != null) {
      // Moves the cached index forward while progress is past the next row's time, then back while
      // it is before the current row's time, so the rows must be sorted by time.
      while ( (SIndex + 1) < SPoints.length && progress > SPoints[SIndex + 1][0]) {
        SIndex++;
      }
      while (SIndex > 0 && progress < SPoints[SIndex][0]) {
        SIndex--;
      }
      vtp.sIndex = SIndex;
      if ( (SIndex + 1) < SPoints.length) {
        float T = SPoints[SIndex + 1][0] - SPoints[SIndex][0];
        float a = SPoints[SIndex][3];
        // Setting v0 = 1 - a*T/2 makes s equal T at t=T, so s/T runs from 0 to 1 across the
        // segment. With T=2, a=0.5 and t=1, v0 is 0.5, s is 0.75 and the offset is 0.375 of the
        // way.
        float v0 = 1 - a * T / 2;
        float t = progress - SPoints[SIndex][0];
        float s = v0 * t + (float) 0.5 * a * t * t;
        spX = SPoints[SIndex][1] + (SPoints[SIndex + 1][1] - SPoints[SIndex][1]) * s / T;
        spY = SPoints[SIndex][2] + (SPoints[SIndex + 1][2] - SPoints[SIndex][2]) * s / T;
      }
      else {
        // Past the last row, the offset holds at the last keyframe.
        spX = SPoints[SIndex][1];
        spY = SPoints[SIndex][2];
      }
    }

    float epX = 0;
    float epY = 0;
    if (EPoints != null) {
      while ( (EIndex + 1) < EPoints.length && progress > EPoints[EIndex + 1][0]) {
        EIndex++;
      }
      while (EIndex > 0 && progress < EPoints[EIndex][0]) {
        EIndex--;
      }
      vtp.eIndex = EIndex;
      if ( (EIndex + 1) < EPoints.length) {
        float T = EPoints[EIndex + 1][0] - EPoints[EIndex][0];
        float a = EPoints[EIndex][3];
        float v0 = 1 - a * T / 2;
        float t = progress - EPoints[EIndex][0];
        float s = v0 * t + (float) 0.5 * a * t * t;
        epX = EPoints[EIndex][1] + (EPoints[EIndex + 1][1] - EPoints[EIndex][1]) * s / T;
        epY = EPoints[EIndex][2] + (EPoints[EIndex + 1][2] - EPoints[EIndex][2]) * s / T;
      }
      else {
        epX = EPoints[EIndex][1];
        epY = EPoints[EIndex][2];
      }
    }

    AngleVector tempAV = null;
    if (s_gl == 0 || s_gl == 1) {
      tempAV = glPoints[s_gl][vtp.trackID];
    }
    else {
      tempAV = vtp.sPoint;
    }
    spX += tempAV.mX;
    spY += tempAV.mY;

    if (e_gl == 0 || e_gl == 1) {
      tempAV = glPoints[e_gl][vtp.trackID];
    }
    else {
      tempAV = vtp.ePoint;
    }

    epX += tempAV.mX;
    epY += tempAV.mY;
    // Progress 0 gives the start point and 1 gives the end point. With spX=10, epX=30 and progress
    // 0.25, mX is 15.
    toAV.mX = (spX - (spX - epX) * progress);
    toAV.mY = (spY - (spY - epY) * progress);
  }

  /**
   * Any selector other than 0 or 1 makes genVirtualSEP use the VTParam points for that end.
   */
  public VirtualTrack(byte s, byte e) {
    s_gl = s;
    e_gl = e;
    isDynamic = true;
  }

  public VirtualTrack(Attributes att) {
    // isDynamic defaults to true, and only a parsed isDyn value can change it.
    // Boolean.parseBoolean yields false for anything but "true" in any letter case.
    isDynamic = true;
    for (int i = 0; i < att.getLength(); i++) {
      String tempStr = att.getLocalName(i);
      if ( (tempStr.equals(KEY_SGL))) {
        // Unrecognized attribute names are ignored. Byte.parseByte and Integer.parseInt throw
        // NumberFormatException on a non-number.
        s_gl = Byte.parseByte(att.getValue(i));
      }
      else if ( (tempStr.equals(KEY_EGL))) {
        e_gl = Byte.parseByte(att.getValue(i));
      }
      else if ( (tempStr.equals(KEY_Z))) {
        isZ = Boolean.parseBoolean(att.getValue(i));
      }
      else if ( (tempStr.equals(KEY_REPEATCOUNT))) {
        repeatCount = Integer.parseInt(att.getValue(i));
        if (repeatCount == -1) {
          repeatCount = 6000;
        }
      }
      else if ( (tempStr.equals(KEY_DYN))) {
        isDynamic = Boolean.parseBoolean(att.getValue(i));
      }
    }
  }

}
