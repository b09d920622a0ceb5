package xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses info.xml: arrays, virtual tracks and, in order, the files to load next. A File element
 * names one of them: <File path="note.xml" parseWay="3"/>.
 */
public class Sax_Info extends Sax_VT {
	final String FILE = "File";
	final String PATH = "path";
	final String PARSEWAY = "parseWay";
	/** The files in the order info.xml lists them*/
	private ArrayList<FileNode> fileL;

	public Sax_Info() {
		fileL = new ArrayList<FileNode>();
		// The list is kept under "files", so getData returns it even when no File is given.
		arrayHM.put("files", fileL);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The superclass sees every element first, File included.
		super.startElement(uri, localName, qName, attributes);
		if (qName.equals(FILE)) {
			FileNode tempFN = new FileNode();
			tempFN.path = attributes.getValue(PATH);
			// A missing or non-numeric parseWay, or one outside -128..127, throws
			// NumberFormatException and stops the parse.
			tempFN.parseWay = Byte.parseByte(attributes.getValue(PARSEWAY));
			fileL.add(tempFN);
		}
	}
}
