package app.ui.card

import android.graphics.Canvas
import android.view.View

/**
 * Keeps the view's shadow size and touch point but draws nothing.
 */
class CardDragShadow(view: View) : View.DragShadowBuilder(view) {

    override fun onDrawShadow(canvas: Canvas) {
        //do nothing instead of calling super, so we get no shadow
    }

}
