/*
 * Holds a drawable's position, current frame and transform, and passes painting to a shared
 * Sprite2Data. It turns its zero-based curFrame into the data's one-based frame number.
 */
package FentaVo.Siege;

public class Sprite {
	
	public int width;
	public int height;
	public int frameCount;
	public int positionX;
	public int positionY;

	protected static final int NONE = 0;
	protected static final int FLIPPED_V = 1;
	protected static final int FLIPPED = 2;
	protected static final int ROT180 = 3;
	protected static final int ROT90 = 5;
	protected static final int ROT270 = 6;
	protected int transform = NONE;
	
	private boolean visible = true;
	protected Sprite2Data sprite2Data;
	public int curFrame = 0;
	
	public Sprite(){
		
	}
	
	/**
	 * Width and height come from the data's box, so every frame reports the same size.
	 */
	public Sprite(Sprite2Data sprite2Data){
		this.sprite2Data = sprite2Data;
		this.width = sprite2Data.box[2];
		this.height = sprite2Data.box[3];
		this.frameCount = sprite2Data.frameCount;

	}
	public void setPosition(int x, int y){
		positionX = x;
		positionY = y;
	}
	
	public void paint(Graphics g){
		if (visible) sprite2Data.paint(g, positionX, positionY, curFrame+1, transform);
	}
	
	public void paintRotated(Graphics g,int rotFrame,int allFrameAmount){
		if (rotFrame > 0 ){
			
			// Frames are split into four quarter turns. With allFrameAmount 32 and rotFrame 19,
			// rotType 2 selects ROT180 and curFrame becomes 3. A rotType of 4 or above keeps the
			// previous transform.
			int rotType = rotFrame/(allFrameAmount>>2);
			curFrame = (rotFrame%(allFrameAmount>>2));
			if (rotType == 0) {
				transform = NONE;
			}else if (rotType == 1) {
				transform = ROT270;
			}else if (rotType == 2) {
				transform = ROT180;
			}else if (rotType == 3) {
				transform = ROT90;
			}
		}else{ 
			//with rotFrame <= 0 we want no rotation
			transform = NONE;
			curFrame = 0;
			};
		this.paint(g);
	}

	void paintLooped(Graphics g,int x, int y, int frame, int hRepeat, int vRepeat) {
		sprite2Data.paintLooped(g, x, y, frame+1, false, hRepeat, vRepeat);
	}
	
	public void setFrame(int f){
		curFrame = f;
	}

}
