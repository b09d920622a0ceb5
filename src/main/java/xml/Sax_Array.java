/*
 * SAX handler that collects named int and float arrays and plain strings from XML into arrayHM,
 * read back with getData. An int-array or float-array element with a name attribute holds one of
 * three things: comma-separated numbers directly, item children that each become a row, or item1
 * children that each group item rows into a 2D block. startElement records the kind and dimension,
 * and endElement packs the buffered rows as each item, item1 or array closes. Elements whose names
 * start with s_ store their text under that full name. Only one array can be open at a time, as
 * one set of buffers serves it.
 */
package xml;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Sax_Array extends DefaultHandler {
	final static String KEY_IA = "int-array";
	final static String KEY_FA = "float-array";
	final static String KEY_NAME = "name";
	final static String KEY_ITEM1 = "item1";
	final static String KEY_ITEM = "item";
	final static String KEY_PREFIX = "s_";
	final static String SPLIT = ",";
	final static String _N = "\n";
	private String arrageName;
	/**
	 * arrageDimen is 1 for numbers placed directly in the array, 2 once an item appears and 3 once
	 * an item1 appears; arrayType picks the int or float buffers.
	 */
	private byte arrageDimen, arrayType;
	/**
	 * Rows wait in twoDataV until their item1 or array closes, and finished item1 blocks wait in
	 * threeDataV. The F lists do the same for floats, and each list is cleared after it is packed.
	 */
	private ArrayList<int[]> twoDataV;
	private ArrayList<int[][]> threeDataV;
	private ArrayList<float[]> twoDataFV;
	private ArrayList<float[][]> threeDataFV;
	/**
	 * Text saved when a br element ends, held until the next text chunk arrives.
	 */
	String beforeChars;
	String chars;
	final byte AT_INT = 0, AT_FLOAT = 1;
	boolean isArray = false;
	/**
	 * Values are int[], int[][], int[][][], their float forms, a String for s_ elements, or null
	 * for an empty array.
	 */
	HashMap<String, Object> arrayHM = new HashMap<String, Object>();

	public Sax_Array() {
		twoDataV = new ArrayList<int[]>();
		threeDataV = new ArrayList<int[][]>();
		twoDataFV = new ArrayList<float[]>();
		threeDataFV = new ArrayList<float[][]>();
	}

	/**
	 * Returns null both for an unknown name and for an array stored empty; callers cast the result
	 * to the stored type.
	 */
	public Object getData(String name) {
		return arrayHM.get(name);
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Each element starts with no text; a br keeps the text before it.
		if (!qName.equals("br"))
			chars = "";
		if (qName.equals(KEY_IA)) {
			isArray = true;
			arrayType = AT_INT;
			arrageDimen = 1;
			arrageName = attributes.getValue(KEY_NAME);
		} else if (qName.equals(KEY_FA)) {
			isArray = true;
			arrayType = AT_FLOAT;
			arrageDimen = 1;
			arrageName = attributes.getValue(KEY_NAME);
		} else if (qName.equals(KEY_ITEM1)) {
			if (isArray) {
				arrageDimen = 3;
			}
		} else if (qName.equals(KEY_ITEM)) {
			// An item inside an item1 must not lower the dimension from 3 back to 2.
			if (isArray && arrageDimen != 3) {
				arrageDimen = 2;
			}
		}
	}

	/**
	 * The parser may hand an element's text over in several chunks; they are joined. A br element
	 * saves the text before it, so the next chunk is joined to it with a newline.
	 */
	public void characters(char[] ch, int start, int length) {
		if (beforeChars != null) {
			chars = beforeChars + _N + new String(ch, start, length);
			beforeChars = null;
		} else {
			chars += new String(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals(KEY_IA)) {
			isArray = false;
			if (arrageDimen == 1) {
				// An empty body stores a null value under the name.
				if (chars.length() != 0) {
					// For example, the text 1,2,3 gives {1, 2, 3}. Integer.valueOf does not trim,
					// so a space or newline next to a comma throws NumberFormatException, while
					// Float.parseFloat in the float branches ignores surrounding whitespace.
					String[] tempStrArr = chars.split(SPLIT);
					int[] oneData = new int[tempStrArr.length];
					for (int i = 0; i < oneData.length; i++) {
						oneData[i] = Integer.valueOf(tempStrArr[i]);
					}
					arrayHM.put(arrageName, oneData);
				} else {
					arrayHM.put(arrageName, null);
				}
			} else if (arrageDimen == 2) {
				if (twoDataV.size() != 0) {
					int[][] tempArr = new int[twoDataV.size()][];
					for (int i = 0; i < tempArr.length; i++) {
						tempArr[i] = twoDataV.get(i);
					}
					arrayHM.put(arrageName, tempArr);
					twoDataV.clear();
				} else {
					arrayHM.put(arrageName, null);
				}
			} else if (arrageDimen == 3) {
				if (threeDataV.size() != 0) {
					int[][][] tempArr = new int[threeDataV.size()][][];
					for (int i = 0; i < tempArr.length; i++) {
						tempArr[i] = threeDataV.get(i);
					}
					arrayHM.put(arrageName, tempArr);
					threeDataV.clear();
				} else {
					arrayHM.put(arrageName, null);
				}
			}
		} else if (qName.equals(KEY_FA)) {
			isArray = false;
			if (arrageDimen == 1) {
				if (chars.length() != 0) {
					String[] tempStrArr = chars.split(SPLIT);
					float[] oneDataF = new float[tempStrArr.length];
					for (int i = 0; i < oneDataF.length; i++) {
						oneDataF[i] = Float.parseFloat(tempStrArr[i]);
					}
					arrayHM.put(arrageName, oneDataF);
				} else {
					arrayHM.put(arrageName, null);
				}
			} else if (arrageDimen == 2) {
				if (twoDataFV.size() != 0) {
					float[][] tempArr = new float[twoDataFV.size()][];
					for (int i = 0; i < tempArr.length; i++) {
						tempArr[i] = twoDataFV.get(i);
					}
					arrayHM.put(arrageName, tempArr);
					twoDataFV.clear();
				} else {
					arrayHM.put(arrageName, null);
				}
			} else if (arrageDimen == 3) {
				if (threeDataFV.size() != 0) {
					float[][][] tempArr = new float[threeDataFV.size()][][];
					for (int i = 0; i < tempArr.length; i++) {
						tempArr[i] = threeDataFV.get(i);
					}
					arrayHM.put(arrageName, tempArr);
					threeDataFV.clear();
				} else {
					arrayHM.put(arrageName, null);
				}
			}
		} else if (qName.equals(KEY_ITEM1)) {
			// Closing item1 packs the rows buffered since the group began into one 2D block. A
			// group with no rows adds a null block, so the block count still equals the number of
			// item1 elements.
			if (isArray) {
				if (arrayType == AT_INT) {
					if (twoDataV.size() != 0) {
						int[][] tempArr = new int[twoDataV.size()][];
						for (int i = 0; i < tempArr.length; i++) {
							tempArr[i] = twoDataV.get(i);
						}
						threeDataV.add(tempArr);
						twoDataV.clear();
					} else {
						threeDataV.add(null);
					}
				} else if (arrayType == AT_FLOAT) {
					if (twoDataFV.size() != 0) {
						float[][] tempArr = new float[twoDataFV.size()][];
						for (int i = 0; i < tempArr.length; i++) {
							tempArr[i] = twoDataFV.get(i);
						}
						threeDataFV.add(tempArr);
						twoDataFV.clear();
					} else {
						threeDataFV.add(null);
					}
				}
			}
		} else if (qName.equals(KEY_ITEM)) {
			// Each item becomes one row in the pending buffer; an empty item adds a null row, so
			// row indexes still match item order.
			if (isArray) {
				if (arrayType == AT_INT) {
					if (chars.length() != 0) {
						String[] tempStrArr = chars.split(SPLIT);
						int[] oneData = new int[tempStrArr.length];
						for (int i = 0; i < oneData.length; i++) {
							oneData[i] = Integer.valueOf(tempStrArr[i]);
						}
						twoDataV.add(oneData);
					} else {
						twoDataV.add(null);
					}
				} else if (arrayType == AT_FLOAT) {
					if (chars.length() != 0) {
						String[] tempStrArr = chars.split(SPLIT);
						float[] oneDataF = new float[tempStrArr.length];
						for (int i = 0; i < oneDataF.length; i++) {
							oneDataF[i] = Float.parseFloat(tempStrArr[i]);
						}
						twoDataFV.add(oneDataF);
					} else {
						twoDataFV.add(null);
					}
				}
			}
		} else if (qName.startsWith(KEY_PREFIX)) {
			// The key keeps the s_ prefix, so an element s_title is read back with
			// getData("s_title").
			arrayHM.put(qName, chars);
		} else if (qName.equals("br")) {
			// Saving the text here lets the next characters call join it to what follows with a
			// newline, since startElement does not clear chars for br.
			beforeChars = chars;
		}
	}
}
