/*
 * Builds effect (or attack pack) objects from SAX events, on top of the virtual-track parsing in
 * the superclass, which sees every event first. Effect, SG, Sprite and Anim start tags push new
 * objects onto mStack, with the Effect at index 0. Each matching end tag pops the top object and
 * attaches it to the object now below it, so tags must nest as Effect, then SG, then SG or Sprite,
 * with Anim inside an owner that takes animations. A finished Effect goes into eHM under NONAME.
 * Inside an e-array it goes into oneEL instead, and item and item1 end tags fold that list into
 * two- and three-dimensional lists, which the e-array end tag stores under the array's name.
 */
package xml;

import com.angle.AngleAbstractSprite;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析光效和攻击包的XML
 */
public class Sax_Effect extends Sax_VT {

	/**
	 * Tag names matched against qName; HDID and HDCOUNT are attribute names read from Effect tags
	 * and reused by Sax_Lz on LZ tags.
	 */
	final String KEY_EA = "e-array";
	final String EFFECT = "Effect";
	final String SPRITEGROUP = "SG";
	final String SPRITE = "Sprite";
	final String ANIM = "Anim";
	final String HDID = "hdID";
	final String HDCOUNT = "hdCount";
	/** 当前读到的数组名字*/
	private String eName;
	/** 数组的维数*/
	private int eDimen;
	/** 是否在读Effect数组*/
	private boolean isEArray = false;
	/** This ArrayList is a stack(0,1,2,...), contain current Effect or SpriteGroup or Sprite or Anim*/
	ArrayList<Object> mStack = new ArrayList<Object>();
	/** Sprite数组*/
	AngleAbstractSprite[] sArray;
	/** Hash表, 存Effect及Effect的各种数组*/
	HashMap<String, Object> eHM;
	/**不同维数的数组用不同的ArrayList表示  一维数组*/
	private ArrayList<Effect> oneEL;
	/** 二维数组*/
	private ArrayList<Effect[]> twoEL;
	/** 三维数组*/
	private ArrayList<Effect[][]> threeEL;
	/** 当前光效包(或攻击包)的hdID*/
	int hdID;
	/** hdCount属性的值, 没有该属性时为1*/
	int hd_count;

	/**
	 * 构造函数
	 * @param sl Sprite数组
	 */
	public Sax_Effect(AngleAbstractSprite[] sl)
	{
		this.sArray = sl;
		this.eHM = new HashMap<String, Object>();
		this.oneEL = new ArrayList<Effect>();
		this.twoEL = new ArrayList<Effect[]>();
		this.threeEL = new ArrayList<Effect[][]>();
	}

	/**
	 * 获取新的效果(攻击包)
	 * @param name 名字, 为null时取"noname"
	 * @return 效果或效果数组
	 */
	public Object getEffect(String name) {
		// The stored value is an Effect, possibly null, for a lone Effect, or an Effect[],
		// Effect[][] or Effect[][][] for an e-array, depending on its dimension. A null name looks
		// up the key that unnamed entries are stored under.
		if (name == null)
			return eHM.get("noname");
		else {
			return eHM.get(name);
		}
	}
	public int getHDID() {
		return hdID;
	}
	public int getHDCount() {
		return hd_count;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// The dimension starts at 1 and is raised by nested tags: any item1 sets 3, and item sets
		// 2 only if no item1 was seen, so the deepest nesting wins whatever the tag order.
		if (qName.equals(KEY_EA))//七彩效果的e-array 五彩效果的item
		{
			isEArray = true;
			eDimen = 1;
			eName = attributes.getValue("name");
		} else if (qName.equals("item1"))//item1 三维数组
		{
			if (isEArray)
				eDimen = 3;//有三维
		} else if (qName.equals("item")) {
			if (isEArray) {
				if (eDimen != 3)
					eDimen = 2;//有二维
			}
		} else if (qName.equals(EFFECT)) {
			String tempS = attributes.getValue(this.HDID);
			if (tempS != null) {
				this.hdID = Integer.parseInt(tempS);
			}
			// hd_count starts at 0, so the first Effect sets it and later Effects keep that value.
			// A missing attribute gives 1. An explicit hdCount of 0 leaves it at 0, so the next
			// Effect reads the attribute again.
			if (hd_count == 0) {
				tempS = attributes.getValue(this.HDCOUNT);
				if (tempS != null) {
					hd_count = Integer.parseInt(tempS);
				} else { //没有hdCount值
					hd_count = 1;
				}
			}

			// The Effect must be the outermost pushed object, because later code reads it at index
			// 0.
			mStack.add(new Effect(attributes));
		} else if (qName.equals(SPRITEGROUP))
		{
			mStack.add(new SpriteGroup(attributes));
		} else if (qName.equals(SPRITE))
		{
			mStack.add(new Sprite(attributes, sArray));
		} else if (qName.equals(ANIM))
		{
			Animation tempA = null;
			String type = attributes.getValue("type");
			// The type attribute must be present; its value picks the Animation subclass.
			if (type.equals("alpha")) {
				tempA = new AlphaAnim(attributes);
			} else if (type.equals("color")) {
				tempA = new ColorAnim(attributes);
			} else if (type.equals("frame")) {
				tempA = new FrameAnim(attributes);
			} else if (type.equals("move")) {
				tempA = new TransAnim(attributes);
				// For relative (way == 1) move and rotate animations, isDyn is copied from the
				// Effect at the bottom of the stack, so such an Anim needs an Effect already open.
				if (tempA.way == 1) {//相对动画
					Effect tempE = (Effect) mStack.get(0);
					((TransAnim) tempA).isDyn = tempE.isDynamic;
				}
			} else if (type.equals("rotate")) {
				tempA = new RotateAnim(attributes);
				if (tempA.way == 1) {
					Effect tempE = (Effect) mStack.get(0);
					((RotateAnim) tempA).isDyn = tempE.isDynamic;
				}
			} else if (type.equals("scale")) {
				tempA = new ScaleAnim(attributes);
			}
			mStack.add(tempA);
		}
	}

	/**
	 * 结束标签时, 把栈顶元素弹出并加到它的父节点中
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		if (qName.equals(KEY_EA))//end数组
		{
			isEArray = false;
			// Only the list for the final dimension is packed, because the lower lists were
			// already emptied by the item and item1 end tags. Example: an e-array with two item
			// tags holding 3 Effects and 1 Effect ends with twoEL holding arrays of length 3 and
			// 1. That is stored as an Effect[2][] under eName, or under NONAME if the array has no
			// name.
			if (eDimen == 1)//1
			{
				Effect[] tempEs = new Effect[oneEL.size()];
				for (int i = 0; i < tempEs.length; i++) {
					tempEs[i] = oneEL.get(i);
				}
				if (eName == null)
					eName = NONAME;
				eHM.put(eName, tempEs);
				oneEL.clear();
				return;
			} else if (eDimen == 2) {
				Effect[][] tempEs = new Effect[twoEL.size()][];
				for (int i = 0; i < tempEs.length; i++) {
					tempEs[i] = twoEL.get(i);
				}
				if (eName == null)
					eName = NONAME;
				eHM.put(eName, tempEs);
				twoEL.clear();
				return;
			} else if (eDimen == 3)//3
			{
				Effect[][][] tempEs = new Effect[threeEL.size()][][];
				for (int i = 0; i < tempEs.length; i++) {
					tempEs[i] = threeEL.get(i);
				}
				if (eName == null)
					eName = NONAME;
				eHM.put(eName, tempEs);
				threeEL.clear();
			}
		} else if (qName.equals("item1"))//end three 第一维
		{
			if (isEArray) {
				// The same rule applies one level up: an empty item1 becomes a null Effect[][]
				// entry.
				if (twoEL.size() != 0) {
					Effect[][] tempEs = new Effect[twoEL.size()][];
					for (int i = 0; i < tempEs.length; i++) {
						tempEs[i] = twoEL.get(i);
					}
					threeEL.add(tempEs);
					twoEL.clear();
				} else//空的item1
				{
					threeEL.add(null);
				}
			}
		} else if (qName.equals("item"))//end two
		{
			if (isEArray) {

				// An empty item stores null rather than a zero-length array, so each slot index
				// still matches its tag position.
				if (oneEL.size() != 0)//有内容
				{
					Effect[] tempEs = new Effect[oneEL.size()];
					for (int i = 0; i < tempEs.length; i++) {
						tempEs[i] = oneEL.get(i);
					}
					twoEL.add(tempEs);
					oneEL.clear();
				} else//空的item
				{
					twoEL.add(null);
				}
			}
		} else if (qName.equals(EFFECT))//end one
		{
			// The Effect is always at index 0. An Effect with neither group is replaced by null
			// but still takes its array slot or the NONAME key. genDeadAnimA runs only when mSG
			// exists.
			Effect self = (Effect) mStack.remove(0);
			if (self.mSG == null && self.otherSG == null) {
				self = null;
			} else {
				if (self.mSG != null)
					self.genDeadAnimA();
			}
			if (isEArray)//是一个数组的元素
			{
				oneEL.add(self);
			} else {
				eHM.put(NONAME, self);
			}
		} else if (qName.equals(SPRITEGROUP))//end SG
		{
			// Stack size gives the nesting depth. Above 2 means the group sits inside another
			// SpriteGroup; exactly 2 means it is a direct child of the Effect. A direct group with
			// any matter becomes mSG and an empty one becomes otherSG, so a second direct group of
			// the same kind replaces the first. genT runs only after the group is linked to its
			// parent.
			if (mStack.size() > 2)//more than 2
			{
				SpriteGroup self = (SpriteGroup) mStack.remove(mStack.size() - 1);
				SpriteGroup father = (SpriteGroup) mStack.get(mStack.size() - 1);
				self.mContainer = father;
				father.addMatter(self);
				self.genT();
			} else if (mStack.size() == 2)//equal 2
			{
				SpriteGroup self = (SpriteGroup) mStack.remove(1);
				Effect e = (Effect) mStack.get(0);
				if (self.matterL.size() > 0)//SpriteGroup为Effect的mSG
				{
					e.mSG = self;
				}
				else//SpriteGroup为Effect的otherSG
				{
					e.otherSG = self;
				}
				self.genT();
			}
		} else if (qName.equals(SPRITE))//end Sprite
		{
			Sprite self = (Sprite) mStack.remove(mStack.size() - 1);
			// A Sprite's parent must be a SpriteGroup; otherwise the cast throws
			// ClassCastException.
			SpriteGroup father = (SpriteGroup) mStack.get(mStack.size() - 1);
			self.mContainer= father;
			father.addMatter(self);
			self.genT();
		} else if (qName.equals(ANIM))//end Anim
		{
			Animation self = (Animation) mStack.remove(mStack.size() - 1);
			// The Anim attaches to whatever object is now on top, which must be a
			// SomeWithAnimation.
			SomeWithAnimation father = (SomeWithAnimation) mStack.get(mStack.size() - 1);
			father.addAnim(self);
			self.genT();
		}
	}
}
