/*
 * Mutable per-call state for VirtualTrack.genVirtualSEP: cached segment indices, progress,
 * fallback endpoints and the track index.
 */
package xml;

import com.angle.AngleVector;

public final class VTParam {
  public int sIndex; // 起始的头段
  public int eIndex; // 结束的头段
  public float progress; // 进度

  public AngleVector sPoint = new AngleVector();
  public AngleVector ePoint= new AngleVector();
  public byte trackID;
}
