/*
 * A frame-sequence animation whose data rows are [duration, frame, ...]. duration is the sum of
 * the first column. getCurFrame walks the rows, subtracting each row's duration from progress, and
 * returns the frame of the row where progress reaches zero or below. Copy duplicates every field.
 */
package xml;

import org.xml.sax.Attributes;

// 散列序列动画类
public class FrameAnim extends Animation {
	byte subType;
	int[][] data;

	@Override
	public Animation Copy() {
		FrameAnim tempA=new FrameAnim();
		// clone() of an int[][] is shallow, so the copy shares its row arrays with this object.
		tempA.data=data.clone();
		tempA.subType=subType;
		tempA.way=way;
		tempA.duration=duration;
		tempA.repeatCount=repeatCount;
		tempA.startTime=startTime;
		tempA.goneTime=goneTime;
		tempA.progress=progress;
		tempA.T=T;
		tempA.StartOffset=StartOffset;
		tempA.type=type;
		tempA.accType=accType;
		tempA.moveType=moveType;
		tempA.triggerID=triggerID;
		return tempA;
	}
	
	public void set(int[][] pdata) {
		data=pdata;
		for(int i=0;i<data.length;i++){
			// Adds to whatever duration already holds; it is not reset first.
			duration+=data[i][0];
		}
	}
	
	public FrameAnim(){
		type="frame";
	}
	
	public FrameAnim(Attributes attributes) {
		super(attributes);
		type="frame";
		String tempS=attributes.getValue("data");
		if(tempS!=null){
			// The format is "row,col," followed by row*col values; e.g. "2,2,100,0,50,0x100" gives
			// rows {100,0} and {50,256}, so duration is 150.
			String[] tempStr=tempS.split(",");
			int row=Integer.parseInt(tempStr[0]);
			int col=Integer.parseInt(tempStr[1]);
			data=new int[row][col];
			for(int i=0;i<data.length;i++){
				for(int k=0;k<data[i].length;k++){
					if(k==1){
						// data[i][1]是存储Frame，如：0x00或0x100(左右翻转标志)。由于0x100不能直接用parseInt，
						// 所以调用decode方法
						data[i][k]=Integer.decode(tempStr[i*col+2+k]);
					}else{
						data[i][k]=Integer.parseInt(tempStr[i*col+2+k]);
					}
				}
				duration+=data[i][0];
			}
		}
		tempS=attributes.getValue("subT");
		if(tempS!=null)subType=Byte.parseByte(tempS);
	}
	
	public int getCurFrame(){
		int frame = 0;
		for(int j=0;j<data.length;j++){
			// Consumes the progress field itself. With the rows above, progress 120 becomes 20,
			// then -30, giving frame 0x100; a progress past the total returns frame 0.
			progress-=data[j][0];
			if(progress<=0){
				 frame=data[j][1];
				break;
			}
		}
		return frame;
	}
}
