package xml;

import com.angle.AngleAbstractSprite;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a file of several effect arrays (notes, clicks, track lines). Its root element gives the
 * slot it fills: <MultiEffect index="0">.
 */
public class Sax_MultiEffect extends Sax_Effect {
	final String MULTIEFFECT = "MultiEffect";
	final String INDEX = "index";
	/** The mTB or mTL slot; 0 when the index attribute is missing*/
	public int index;

	public Sax_MultiEffect(AngleAbstractSprite[] sl) {
		super(sl);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The effect elements are handled by the superclass first.
		super.startElement(uri, localName, qName, attributes);
		if (qName.equals(MULTIEFFECT)) {
			String tempS = attributes.getValue(INDEX);
			// Without the attribute, index keeps its value, which is 0 on a new parser. A
			// non-number throws NumberFormatException.
			if (tempS != null) {
				index = Integer.parseInt(tempS);
			}
		}
	}
}
