/*
 * Shows the day_life layout with a title back button that finishes the activity; no data is loaded
 * here.
 */
package lanlemex.lance.angela.teacher.activity;

import android.os.Bundle;
import android.view.View;

import lanlemex.lance.angela.teacher.BaseActivity;
import lanlemex.lance.angela.teacher.R;

/**
 * 一日生活
 */
public class DayLifeActiviry extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.day_life);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
