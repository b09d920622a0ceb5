/*
 * Extends effect parsing for LZ documents. An LZ tag creates the PS and sets hdID and hd_count,
 * and Port and LzMove tags collect objects built from the current PS and track array. The LZ end
 * tag hands the collected ports, rules and arrays to PS, then calls genT and createLz. Because
 * super.endElement runs first, values the parent classes have just stored (vtS, NONAME effects,
 * arrays) are removed here right after they appear.
 */
package xml;

import com.angle.AngleAbstractSprite;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析炼妖XML的类
 */
public class Sax_Lz extends Sax_Effect
{
	final String LZ  = "LZ";
	final String PORT = "Port";
	final String LZMOVERULE = "LzMove";
	PS mPS;
	VirtualTrack[] vts;
	ArrayList<Port> portL;
	ArrayList<LzMoveRule> lzmrL;
	public Sax_Lz(AngleAbstractSprite[] sArray)
	{
		super(sArray);
		portL = new ArrayList<Port>();
		lzmrL = new ArrayList<LzMoveRule>();
	}
	public PS getPS() {
		return this.mPS;
	}
	@Override
	public int getHDID() {
		return hdID;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(qName.equals(LZ)){
			String tempStr = attributes.getValue(this.HDID);
			if(tempStr!=null){
				this.hdID = Integer.parseInt(tempStr);
			}
			// Unlike Effect tags, LZ always overwrites hd_count, defaulting to 1.
			tempStr = attributes.getValue(this.HDCOUNT);
			if(tempStr!=null){
				this.hd_count = Integer.parseInt(tempStr);
			}
			else {
				this.hd_count = 1;
			}

			mPS = new PS(attributes);
		}
		else if(qName.equals(PORT)){
			// vts is set only when a vt-array ends, so Port and LzMove tags must come after that
			// array.
			portL.add(new Port(attributes, mPS, vts));
		}
		else if(qName.equals(LZMOVERULE)){
			lzmrL.add(new LzMoveRule(attributes, vts));
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(qName.equals("vt-array")){//虚轨的vt-array标签, 解析Port和LzMove时使用
			// Takes the track array named vtS out of VTHM. Every vt-array end replaces vts, with
			// null if no array has that name.
			vts = (VirtualTrack[])VTHM.remove("vtS");
		}
		else if(qName.equals(LZ)){//end 炼妖时
			mPS.time = (int[][])arrayHM.remove("sTime");
			mPS.setTPorts((int[][])arrayHM.remove("tPorts"));
			mPS.setPorts(portL);
			portL.clear();
			if(lzmrL.size()>0){
				mPS.setLzMR(lzmrL);
				lzmrL.clear();
			}

			mPS.genT();
			mPS.createLz();
		}
		else if(qName.equals(PORT)){
			// Removing the NONAME Effect keeps one Port's effect from being picked up by the next
			// Port.
			Effect portEffect = (Effect)eHM.remove(NONAME);
			Port tempPort = portL.get(portL.size()-1);
			if(portEffect != null){
				tempPort.setEffect(portEffect);
			}
			tempPort.styleData = (int[][])arrayHM.remove("styleD");
		}
		else if(qName.equals(KEY_EA)){//e-array
			mPS.LzStyle = (Effect[])eHM.remove(NONAME);
		}
	}

}
