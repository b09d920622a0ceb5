/*
 * Builds VirtualTrack objects from VT elements and stores them in VTHM. A lone track goes in under
 * its own name; tracks inside a vt-array go in as one-, two- or three-dimensional arrays under the
 * vt-array's name. The inherited array parsing handles each event first and supplies the s and e
 * arrays each track takes when its tag closes. item and item1 tags count as array levels only
 * while a vt-array is open and the inherited isArray flag is false.
 */
package xml;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析虚轨数据类
 */
public class Sax_VT extends Sax_Array {
	/** "VT"*/
	final static String KEY_VT = "VT";
	/** 虚轨组名为“noname”*/
	final static String NONAME = "noname";
	/** "vt-array"*/
	final static String KEY_VTA = "vt-array";

	/**
	 * Names of the float[][] arrays in the inherited arrayHM that are passed to setSEPs when a VT
	 * closes.
	 */
	final String KEY_VT_S = "s";
	final String KEY_VT_E = "e";

	/** VirtualTrack数组的名字*/
	private String VTName;
	/** 当前的虚轨*/
	private VirtualTrack tempVT;
	/** VirtualTrack数组的维数*/
	private byte vtDimen;
	/** 是否正在读数组*/
	private boolean isVTArray = false;

	HashMap<String, Object> VTHM;//has : 1.virtual track. 2.array of it.
	/** ArrayList中存的是第一维数组*/
	private ArrayList<VirtualTrack> oneVtL;
	/** ArrayList中存的是第二维数组*/
	private ArrayList<VirtualTrack[]> twoVtL;
	/** ArrayList中存的是第三维数组*/
	private ArrayList<VirtualTrack[][]> threeVtL;

	/**
	 * 构造函数
	 */
	public Sax_VT() {
		this.VTHM = new HashMap<String, Object>();
		this.oneVtL = new ArrayList<VirtualTrack>();
		this.twoVtL = new ArrayList<VirtualTrack[]>();
		this.threeVtL = new ArrayList<VirtualTrack[][]>();
	}

	public Object getVT(String name) {
		return VTHM.get(name);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (qName.equals(KEY_VT)) {
			tempVT = new VirtualTrack(attributes);
			// Inside a vt-array, a track's own name attribute is ignored and the array's name is
			// used instead.
			if (!isVTArray) {
				VTName = attributes.getValue("name");
			}
		} else if (qName.equals(KEY_VTA))//start VTArray
		{
			isVTArray = true;
			vtDimen = 1;
			VTName = attributes.getValue("name");
		} else if (qName.equals("item1"))//start three
		{
			if (isVTArray && !isArray)
				vtDimen = 3;
		} else if (qName.equals("item"))//start two
		{
			if (isVTArray && !isArray) {

				if (vtDimen != 3) {
					vtDimen = 2;
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals(KEY_VT))//end VT
		{
			// Removing the arrays keeps the next VT from reusing them; a missing array gives null.
			tempVT.setSEPs((float[][]) arrayHM.remove(this.KEY_VT_S), (float[][]) arrayHM.remove(this.KEY_VT_E));
			if (isVTArray) {
				oneVtL.add(tempVT);
			} else {
				if (VTName == null)
					VTName = NONAME;
				VTHM.put(VTName, tempVT);
			}
		} else if (qName.equals(KEY_VTA))//end VTArray    1/2/3
		{

			isVTArray = false;
			// Only the list for the final dimension is packed, because lower levels were already
			// folded by the item and item1 end tags. Example: one item1 holding two items of 2
			// tracks each gives a VirtualTrack[1][][] whose entry holds two arrays of length 2.
			if (vtDimen == 1) {
				VirtualTrack[] tempVTs = new VirtualTrack[oneVtL.size()];
				for (int i = 0; i < tempVTs.length; i++) {
					tempVTs[i] = oneVtL.get(i);
				}
				if (VTName == null)
					VTName = NONAME;
				VTHM.put(VTName, tempVTs);
				oneVtL.clear();
				return;
			} else if (vtDimen == 2) {
				VirtualTrack[][] tempVTs = new VirtualTrack[twoVtL.size()][];
				for (int i = 0; i < tempVTs.length; i++) {
					tempVTs[i] = twoVtL.get(i);
				}
				if (VTName == null)
					VTName = NONAME;
				VTHM.put(VTName, tempVTs);
				twoVtL.clear();
				return;
			} else if (vtDimen == 3)
			{
				VirtualTrack[][][] tempVTs = new VirtualTrack[threeVtL.size()][][];
				for (int i = 0; i < tempVTs.length; i++) {
					tempVTs[i] = threeVtL.get(i);
				}
				if (VTName == null)
					VTName = NONAME;
				VTHM.put(VTName, tempVTs);
				threeVtL.clear();
			}
		} else if (qName.equals("item1"))//end three 第一维
		{
			// Unlike effect arrays, an empty item1 or item here gives a zero-length array rather
			// than null.
			if (isVTArray && !isArray) {
				VirtualTrack[][] tempVTs = new VirtualTrack[twoVtL.size()][];
				for (int i = 0; i < tempVTs.length; i++) {
					tempVTs[i] = twoVtL.get(i);
				}
				threeVtL.add(tempVTs);
				twoVtL.clear();
			}
		} else if (qName.equals("item"))//end two
		{
			if (isVTArray && !isArray) {
				VirtualTrack[] tempVTs = new VirtualTrack[oneVtL.size()];
				for (int i = 0; i < tempVTs.length; i++) {
					tempVTs[i] = oneVtL.get(i);
				}
				twoVtL.add(tempVTs);
				oneVtL.clear();
			}

		}

	}

}
