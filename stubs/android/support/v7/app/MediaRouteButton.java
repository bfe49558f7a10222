// Stand-in for the support library's MediaRouteButton (android.support.v7.app, from mediarouter-v7),
// not the real library: part of the project's stand-in cast device (see README).
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The cast button: the word "Cast" on grey while not connected, "Casting" on green while connected
 * (the activated state, which CastButtonFactory sets).
 */
public class MediaRouteButton extends TextView {

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(16, 8, 16, 8);
        setTextColor(0xFFFFFFFF);
        setClickable(true);
        showState(false);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        showState(activated);
    }

    private void showState(boolean connected) {
        setText(connected ? "Casting" : "Cast");
        setBackgroundColor(connected ? 0xFF2E7D32 : 0xFF757575);
    }
}
