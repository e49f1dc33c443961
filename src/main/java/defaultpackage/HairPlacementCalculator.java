/*
 * Computes the size and offset for laying a hairstyle bitmap over a user photo shown in an
 * ImageView. Callers first fill the shared singleton through its setters (bitmaps, views, face
 * bounds, reference sizes). calculateHairPlacement then reads that state together with eyebrow and
 * face-contour landmarks from a detection result. All of the arithmetic is on ints, so each
 * division truncates.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrotec.scanning.bean.face.FaceDetectBeanV4;

import java.util.List;

public class HairPlacementCalculator
{
	private Bitmap userBitmap;
	private Bitmap hairBitmap;
	private ViewGroup bottomView;
	private ImageView headImageView;
	int referenceWidth = 500;
	int referenceHeight;
	private int referenceSize = 800;
	private int faceLeft;//人脸范围左坐标
	private int faceTop;//人脸范围上坐标
	private int faceRight;//人脸范围右坐标
	private int faceBottom;//人脸范围下坐标
	private static HairPlacementCalculator instance;

	private HairPlacementCalculator()
	{

	}

	public static HairPlacementCalculator getInstance()
	{
		if( instance == null )
		{
			instance = new HairPlacementCalculator();
		}
		return instance;
	}

	public void setReferenceWidth(int width){

		this.referenceWidth = width;
	}
	public void setFaceBounds(int left,int top,int right,int bottom)
	{
		this.faceLeft = left;
		this.faceTop = top;
		this.faceRight = right;
		this.faceBottom = bottom;
	}

	/**
	 * true selects a reference size of 800 and false selects 900; a larger value draws the hair
	 * narrower.
	 */
	public void setReferenceSizeFlag( boolean flag )
	{
		if( flag )
		{
			referenceSize = 800;
		}else
		{
			referenceSize = 900;
		}
	}

	public void setUserBitmap( Bitmap userBitmap )
	{
		this.userBitmap = userBitmap;
	}

	public void setHairBitmap( Bitmap hairBitmap )
	{
		this.hairBitmap = hairBitmap;
	}

	public void setBottomView( ViewGroup bottomView )
	{
		this.bottomView = bottomView;
	}

	public void setHeadImageView( ImageView headImageView )
	{
		this.headImageView = headImageView;
	}

	/**
	 * 发型贴放计算方法
	 * int[0]是发型在ImageView中的宽度
	 * int[1]是发型在ImageVIew中的高度
	 * int[2]是发型在x轴上移动的距离,如果是正数,向右移动;如果是负数,向左移动
	 * int[3]是发型在y轴上移动的距离,如果是正数,向下移动;如果是负数,向上移动
	 */
	public int[] calculateHairPlacement(FaceDetectBeanV4 bean){
		// userBitmap, hairBitmap, bottomView and headImageView must all be set before this call,
		// since each is dereferenced here.
		Logger.log( "wLog", "用户bitmap宽高: "+userBitmap.getWidth()+" "+userBitmap.getHeight() );
		Logger.log( "wLog", "发型bitmap宽高: "+hairBitmap.getWidth()+" "+hairBitmap.getHeight() );
		Logger.log( "wLog", "最下控件宽高: "+bottomView.getWidth()+" "+bottomView.getHeight() );
		Logger.log( "wLog", "头像控件宽高: "+headImageView.getWidth()+" "+headImageView.getHeight() );

		List<Point> leftEyebrowContour = bean.getLandMark().leftEyebrowContour;
		List<Point> rightEyebrowContour = bean.getLandMark().rightEyebrowContour;
		List<Point> leftFaceContour = bean.getLandMark().leftFaceContour;
		List<Point> rightFaceContour = bean.getLandMark().rightFaceContour;
		// Face width is the x gap between point 2 of each face contour, so each face contour needs
		// at least three points; the right eyebrow contour needs at least five and the left at
		// least three.
		int faceWidthX = rightFaceContour.get(2).x - leftFaceContour.get(2).x;
		// Example: a face width of 400, a hair bitmap 1000 wide and a reference size of 800 give
		// 500; a head view 1000 wide with reference width 500 doubles this to 1000, and a
		// 1200-high hair bitmap keeps its aspect as 1200 * 1000 / 1000 = 1200.
		int widthFor800XHairImage = faceWidthX * hairBitmap.getWidth() / referenceSize;
		int widthForModeXHairImage = widthFor800XHairImage * headImageView.getWidth() / referenceWidth;
		int hairWidthInImageView = widthForModeXHairImage;
		int hairHeightInImageView = hairBitmap.getHeight() * widthForModeXHairImage / hairBitmap.getWidth();
		Logger.log( "wLog", "hairWidthInImageView:" + hairWidthInImageView+", hairHeightInImageView:" +hairHeightInImageView);
		int eyebrowCenterX = (rightEyebrowContour.get(4).x + leftEyebrowContour.get(0).x)/2;
		int eyebrowCenterY = (rightEyebrowContour.get(2).y + leftEyebrowContour.get(2).y)/2;
		int widthForModeX = (eyebrowCenterX * headImageView.getWidth())/ referenceWidth;
		// The eyebrow y is scaled by view width over referenceWidth, the same factor used for x.
		int widthForModeY = (eyebrowCenterY * headImageView.getWidth())/ referenceWidth;
		// Face bounds are scaled by hair-in-view size over hair-bitmap size, so they are taken in
		// hair-bitmap pixels; the multiply happens before the divide.
		int faceCenterX = (faceLeft + faceRight)/2 * hairWidthInImageView/hairBitmap.getWidth();
		// Uses the midpoint of faceTop and faceBottom.
		int faceCenterY = (faceTop + faceBottom)/2 * hairHeightInImageView/hairBitmap.getHeight();
		// Positive moves right: the centering gap (view width minus hair width) / 2, plus the face
		// center, minus the eyebrow center; with equal widths only faceCenterX - widthForModeX
		// remains.
		int distanceInX = (headImageView.getWidth() - hairWidthInImageView)/2 + faceCenterX - widthForModeX;
		int distanceInY;
		if (hairHeightInImageView > headImageView.getHeight())
		{
			distanceInY = -((hairHeightInImageView - headImageView.getHeight())/2 + widthForModeY - faceCenterY);
		}else {
			distanceInY = (headImageView.getHeight() - hairHeightInImageView)/2 + faceCenterY - widthForModeY;
		}
		Logger.log( "wLog", "发型在x方向上移动的距离:" + distanceInX );
		Logger.log( "wLog", "发型在y方向上移动的距离:" + distanceInY );
		return new int[]{hairWidthInImageView,hairHeightInImageView,distanceInX,distanceInY};
	}
}
