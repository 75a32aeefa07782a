/*
 * Inflates a CardView layout under the app theme and checks that the layout's background color and
 * corner radius reach the view.
 */
package com.pelmeno.habronnotificationapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The hand-kept androidx.cardview.R ids must match the resource table for CardView to read its attributes. */
    @Test
    public void cardViewReadsItsAttributesFromTheLayout() {
        Context context = RuntimeEnvironment.getApplication();
        // The app theme is set before inflating, as CardView resolves its attributes through the
        // context's theme.
        context.setTheme(R.style.AppTheme);
        CardView cardView = (CardView) LayoutInflater.from(context).inflate(R.layout.adapter_clc_advert, new FrameLayout(context), false);
        assertEquals(0xfff7e2ba, cardView.getCardBackgroundColor().getDefaultColor());
        // The expected radius is 4dp converted to pixels; at a density of 1.5, for example, that
        // is 6.0.
        assertEquals(4 * context.getResources().getDisplayMetrics().density, cardView.getRadius(), 0.01);
    }
}
