/*
 * Collects one NoteData per Note element, passing each the time offset given at construction; the
 * inherited array parsing handles every event first. Apart from NOTE, the public string constants
 * are not read in this class. The result is read through getNoteDataV after parsing.
 */
package xml;

import com.mg.studio_wave3_en.NoteData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * 音符读取解析类
 */
public class Sax_Note extends Sax_Array{
	public static final String THEME = "s_theme";
	public static final String SONGTIME = "s_time";
	public static final String EFFID = "effID";
	public static final String CEFFID = "cEffID";
	public static final String ENDEFFID = "eeffID";
	public static final String DOWNTIME = "s_downTime";
	public static final String TYPE = "type";
	public static final String LANGUAGE = "s_lang";
	public static final String PNAME = "s_pname";
	public static final String ONAME = "s_oname";
	public static final String MUSICTYPE = "s_type";
	public static final String SONGER = "s_songer";
	public static final String SONGPATH = "s_path";
	public static final String TRACKID = "tID";
	public static final String TLID =  "tlID";
	public static final String ZHENTIME = "zhen";
	public static final String ENDZHENTIME = "eZhen";
	public static final String ELINK = "eLink";
	public static final String SLINK = "sLink";
	public static final String HLINK = "hLink";
	public static final String HDPORTS = "hdPorts";
	public static final String NOTE = "Note";
	public static final String MT = "mt";
	public static final String EMT = "emt";
	public static final String OTHER = "other";
	private int offset;
	ArrayList<NoteData> noteDataV;
	public Sax_Note(int off){
		// The offset goes unchanged to every NoteData. noteDataV keeps document order and is never
		// cleared, so it keeps growing if the handler parses again.
		offset = off;
		noteDataV = new ArrayList<NoteData>();
	}
	public ArrayList<NoteData> getNoteDataV(){
		return noteDataV;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(qName.equals(NOTE)){
			noteDataV.add(new NoteData(attributes, offset));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Only delegates, so end tags still reach the inherited array parsing.
		super.endElement(uri, localName, qName);
	}
}
