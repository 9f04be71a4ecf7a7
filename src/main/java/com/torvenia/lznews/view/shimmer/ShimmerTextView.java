/*
 * Draws its text through a moving gradient while shimmering. The band runs from the text colour
 * through white and back over [-width, 0], and each frame shifts it right by gradientX. As
 * gradientX grows from 0 to twice the width, the white centre crosses the text. Clearing
 * shimmering removes the shader and redraws plain text.
 */
package com.torvenia.lznews.view.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView across whose text a light band can sweep (see Shimmer).
 */
public class ShimmerTextView extends TextView {
	private LinearGradient gradient;
	private Matrix matrix = new Matrix();
	private float gradientX;
	private boolean shimmering;

	public ShimmerTextView(Context context) {
		super(context);
	}

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setShimmering(boolean shimmering) {
		this.shimmering = shimmering;
		if (!shimmering) {
			getPaint().setShader(null);
		}
		invalidate();
	}

	void setGradientX(float gradientX) {
		this.gradientX = gradientX;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shimmering && getWidth() > 0) {
			// The gradient is built once, from the width and text colour at the first shimmering
			// draw.
			if (gradient == null) {
				int color = getCurrentTextColor();
				// CLAMP keeps the text colour beyond both ends of the band.
				gradient = new LinearGradient(-getWidth(), 0, 0, 0,
						new int[] { color, Color.WHITE, color }, new float[] { 0, 0.5f, 1 },
						Shader.TileMode.CLAMP);
			}
			matrix.setTranslate(gradientX, 0);
			gradient.setLocalMatrix(matrix);
			getPaint().setShader(gradient);
		}
		super.onDraw(canvas);
	}
}
