/*
 * Turns an image view into a diamond-shaped button whose hit area is the rhombus joining the
 * midpoints of its sides. Each draw traces that rhombus with a shared Paint that is invisible
 * while idle. A touch down inside it switches the paint to a translucent gray fill. The matching
 * up restores the outline and, if the finger is still inside, passes the stored ID to the click
 * listener.
 */
package tw.com.lorredor.ipolice.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DiamondView extends ImageView {

    private final static String TAG = "DiamondView";

    private Paint paint;
    private int mWidth;
    private int mHeight;
    private int centerX;
    private int centerY;
    /**
     * Hit-test corners in the order left, bottom, right, top, built on the first touch unless
     * already assigned.
     */
    public PointF[] vertices;

    /**
     * Reused for each hit test, so later touches allocate no new point.
     */
    public PointF touchPoint;
    private String ID =null;

    public DiamondView(Context context) {
        super(context);
    }

    public DiamondView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface DiamndClickListener{
        void onClick(String tag);
    }

    public DiamndClickListener clickListener;
    
    /**
     * Set on any down and cleared on up or cancel, so a second down before release is ignored.
     */
    public Boolean pressed = false;

    /**
     * Checks the touch against each edge in turn and stops at the first edge it lies outside, so
     * the result is true only when every edge passes.
     */
    private boolean checkIconFocus(MotionEvent event) {
        float x = event.getX();    
        float y = event.getY();

        if (touchPoint == null){
            touchPoint = new PointF(x,y);
        }else {
            touchPoint.set(x,y);
        }
        
        Boolean check = false;

        // The point is inside only if it lies on the inner side of every edge
        for (int i = 0; i < vertices.length; i++) {
            PointF startPoint = vertices[i];
            // Modulo 4 joins the last vertex back to the first, closing the diamond.
            PointF endPoint = vertices[(i + 1) % 4];
            check = CheckPointInside(startPoint, endPoint, touchPoint);
            if (!check) {
                break;
            }
        }

        if (check){
            return true;
        }

        return false;
    }

    // Sign of the cross product tells on which side of the edge first->second the point lies
    public Boolean CheckPointInside(PointF first, PointF second, PointF testPoint){
        float x = second.x - first.x;
        float y = second.y - first.y;
        // Strict comparison counts a point on an edge as outside. With width 100, edge
        // (0,50)->(50,100) and point (50,50) give 0*50 - 50*50 = -2500, so the center is inside.
        if (( (testPoint.y - first.y)*x - (testPoint.x - first.x)*y) < 0){
            return true;
        }else{
            return false;
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size is read on every draw, so the path follows layout changes.
        mWidth = getWidth();
        mHeight = getHeight();

        centerX = mWidth / 2;
        centerY = mHeight / 2;

        // Created on the first draw and then shared with the touch handler, which recolors it.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);// 消除锯齿
            paint.setStyle(Paint.Style.STROKE);// 设置为空心
            paint.setColor(Color.parseColor("#00ffffff"));
        }

        Path path = new Path();
        path.moveTo(centerX, 0);
        path.lineTo(mWidth, centerY);
        path.lineTo(centerX, mHeight);
        path.lineTo(0, centerY);
        path.lineTo(centerX, 0);

        path.close();
        canvas.drawPath(path, paint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float width = getWidth();

        // Uses the width for both axes, so the hit area matches the drawn diamond only when the
        // view is square.
        if (vertices == null){
            float middle = width / 2.0F;
            vertices = new PointF[4];
            vertices[0] = new PointF(0, middle);
            vertices[1] = new PointF(middle, width);
            vertices[2] = new PointF(width, middle);
            vertices[3] = new PointF(middle, 0);
        }

        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                if (!pressed){
                    pressed = true;
                    if(checkIconFocus(event)) {
                        paint.setColor(Color.parseColor("#A8A8A8"));
                        paint.setStyle(Paint.Style.FILL);// 设置为实心
                        // Must follow setColor, which otherwise sets the alpha from the color.
                        paint.setAlpha(100);
                        invalidate();
                    }
                }
                break;

            // When not pressed, control falls into the cancel case, whose own pressed check then
            // does nothing.
            case MotionEvent.ACTION_UP:
                if (pressed){
                    pressed = false;
                    if (checkIconFocus(event)) {
                        clickListener.onClick(ID);
                    }
                    paint.setColor(Color.parseColor("#00ffffff"));
                    paint.setStyle(Paint.Style.STROKE);// 设置为空心
                    invalidate();
                    break;
                }

            case MotionEvent.ACTION_CANCEL:
                if (pressed){
                    pressed = false;
                    paint.setColor(Color.parseColor("#00ffffff"));
                    paint.setStyle(Paint.Style.STROKE);// 设置为空心
                    invalidate();
                }
                break;
        }
        return true;
    }

    public void setDiamndClickListener( DiamndClickListener diamndClickListener ){
        clickListener = diamndClickListener;
    }
    /**
     * Overloads View's setTag(Object), so a String argument lands here and sets the ID given to
     * the listener.
     */
    public void setTag(String Id){
        ID = Id;
    }
}
