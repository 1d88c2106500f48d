package ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stand-in for the outside ContainerLayout the fragments wrap their inflated layouts in: a plain
 * ScrollView holding that one child, so a long form scrolls and a short one fills the screen.
 */
public class ContainerLayout extends ScrollView {

	public ContainerLayout(Context context) {
		super(context);
		setFillViewport(true);
	}

	public ContainerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
	}
}
