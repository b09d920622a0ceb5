/*
 * Holds a file path together with a parseWay code, one of the PW_ constants below.
 */
package xml;

//文件节点
public class FileNode {
	public String path;							//路径 
	public byte parseWay;						//解析标识
	public static final byte PW_EFFECT=1;
	public static final byte PW_LZ=2;
	public static final byte PW_QIU=3;
	public static final byte PW_MULTIEFFECT=4;
	public static final byte PW_KEYS=5;
	public static final byte PW_QIUTL=6;
}
