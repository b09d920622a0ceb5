/*
 * Reads Sprite elements and builds one AngleAbstractSprite per tag, stored in a SparseArray under
 * its integer id. Image layouts load from a path in the app assets or elsewhere, as the asset type
 * selects. For assets, the folder listing is read once in the constructor and used to check each
 * bitmap name. After parsing, getSprites turns the sparse map into a plain array indexed by id.
 */
package xml;

import android.util.Log;
import android.util.SparseArray;

import com.angle.AngleAbstractSprite;
import com.angle.AngleRotatingSprite;
import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.menu.SongMessage;
import com.mg.studio_wave3_en.CYActivity;
import com.mg.studio_wave3_en.Tools;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析SpriteList的XML
 */
public class Sax_SpriteList extends DefaultHandler
{
	/** 路径*/
	String path;
	/** id到sprite的映射 */
	SparseArray<AngleAbstractSprite> list;
	/** 资源类型*/
	byte at;

	final String SPRITE = "Sprite";

	String[] assetsFiles;

	public static final String SUFFIX = "png";
	public static final String EXTRA = "_";

	SongMessage mSM;
	/** 上下文*/
	CYActivity context;
	/**xml的解析对象*/
	public Sax_SpriteList(CYActivity activity, SongMessage psm) {
		// this(...) must come first, so mSM is set afterwards. The three-argument constructor
		// leaves mSM null, which turns off the themeDataPath fallback.
		this(activity, psm.themePicPath, psm.themePicFrom);
		this.mSM = psm;
	}
	/**xml的解析对象*/
	public Sax_SpriteList(CYActivity activity, String path,
			byte assetType) {
		this.list = new SparseArray<AngleAbstractSprite>();
		this.context = activity;
		this.at = assetType;
		this.path = path;
		if(at==Tools.FROM_ASSETS){
			try {
				assetsFiles = context.getAssets().list(this.path);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	/**返回所有sprite, 下标为id*/
	public AngleAbstractSprite[] getSprites()
	{
		// The array length is the largest id plus 1, with null at ids that have no sprite.
		// Example: ids 0, 2 and 5 give length 6, with null at 1, 3 and 4. An empty list still
		// gives length 1. Ids must be non-negative.
		int max=0;
		for(int i = list.size()-1;i>=0;i--)
		{
			if(max<list.keyAt(i))max=list.keyAt(i);
		}
		AngleAbstractSprite[] s = new AngleAbstractSprite[max+1];
		for(int i = list.size()-1;i>=0;i--)
		{
			s[list.keyAt(i)]= list.valueAt(i);
		}
		return s;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		if(qName.equals(SPRITE))
		{
			int id = 0,spriteType = 0;
			String resourceId = null;
			int[] layoutParam = null;
			// Attributes are matched by name in any order. Missing ones leave id 0, spriteType 0,
			// a null name and a null layout.
			for(int i = 0; i < attributes.getLength(); i++)
			{
				if(attributes.getLocalName(i).equals("id"))
				{
					id = Integer.parseInt(attributes.getValue(i));
				}
				else if(attributes.getLocalName(i).equals("spriteType"))
				{
					spriteType = Integer.parseInt(attributes.getValue(i));
				}
				else if(attributes.getLocalName(i).equals("bitmapname"))
				{
					resourceId = attributes.getValue(i);
				}
				else if(attributes.getLocalName(i).equals("bitmapdata"))
				{
					// bitmapdata is a comma-separated list of integers, and at least ten are
					// needed because indices 8 and 9 are used as the pivot.
					String[] tempS = attributes.getValue(i).split(",");
					layoutParam = new int[tempS.length];
					for(int k=0;k<tempS.length;k++)
					{
						layoutParam[k] = Integer.valueOf(tempS[k]);
					}
				}
			}

			AngleSpriteLayout sl = null;
			if(this.at == Tools.FROM_ASSETS){
				// For assets, a bitmap missing from the listed folder is loaded from themeDataPath
				// only when a song's musicFrom is 1, otherwise sl stays null and the id gets no
				// sprite.
				if(Tools.isContain(assetsFiles, resourceId)){
					sl =  new AngleSpriteLayout(context.mGLSurfaceView, layoutParam, this.path+"/"+resourceId, this.at);
				}
				else if(mSM!=null&&mSM.musicFrom==Tools.FROM_ASSETS){
					sl =  new AngleSpriteLayout(context.mGLSurfaceView, layoutParam, mSM.themeDataPath+"/"+resourceId, Tools.FROM_ASSETS);
				}
			}
			else{
				// Outside assets, EXTRA is appended to the file name before loading.
				resourceId = resourceId + EXTRA;
				sl =  new AngleSpriteLayout(context.mGLSurfaceView, layoutParam, this.path+"/"+resourceId, this.at);
			}
			if(sl==null)
				return;
			sl.setPivot(layoutParam[8], layoutParam[9]);
			AngleAbstractSprite tempSprite = null;
			// spriteType values other than 0 and 1 store null under the id.
			if(spriteType==0){
				tempSprite = new AngleSprite(sl);
			}
			else if(spriteType==1){
				tempSprite = new AngleRotatingSprite(sl);
				if(sl.roFrameCount>1){
					Log.v("M","Warning!!!  AngleRotatingSprite "+id+" with multi-frame");
				}
			}
			this.list.put(id,tempSprite);
		}
	}


}
