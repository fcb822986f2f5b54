/*
 * Shows a bar chart passed in through the starting intent inside the ll2 container of the test
 * layout.
 */
package com.zennevia.solide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.zennevia.craig.R;

import org.achartengine.chart.BarChart;

public class GraphicalActivity extends Activity {

    org.achartengine.GraphicalView chartView;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The chart must be put into the extras as a Serializable under the key chart;
        // GraphicalView wraps it for drawing.
        chart = (BarChart)bundle.getSerializable("chart");
        chartView = new org.achartengine.GraphicalView(this, chart);
        String title = bundle.getString("title");
        // A null title hides the title bar, which must be requested before setContentView; an
        // empty title keeps the default title.
        if (title == null) {
          requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if (title.length() > 0){
          this.setTitle(title);
        }
        setContentView(R.layout.test);
        LinearLayout collectionLayout = (LinearLayout) findViewById(R.id.ll2);
        collectionLayout.addView(chartView);
        Log.e("GraphicalActivity", "onCreate----------------->");
        chartView.setOnClickListener(new GraphicalClickListener(this));
    }

    private BarChart chart;

}
