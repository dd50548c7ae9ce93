/*
 * Shows one work's title from the launch extras "ID" and "dbname". For example, ID "12" and dbname
 * "a" give "作品12 (a)". The title back button finishes the activity.
 */
package lanlemex.lance.angela.teacher.zuopin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lanlemex.lance.angela.teacher.BaseActivity;
import lanlemex.lance.angela.teacher.R;

/**
 * 作品：打开的作品由"ID"和"dbname"指定
 */
public class ZuoPingView extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zuoping_view);
		// The launching intent must carry extras; a missing key shows as "null" in the text.
		Bundle bundle = getIntent().getExtras();
		TextView tv_zuoping = (TextView) findViewById(R.id.tv_zuoping);
		tv_zuoping.setText("作品" + bundle.getString("ID") + " (" + bundle.getString("dbname") + ")");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
