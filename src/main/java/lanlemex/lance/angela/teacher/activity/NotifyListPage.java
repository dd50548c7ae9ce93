/*
 * Lists the notices kept in the SQLite store through NotifyListAdapter, newest notice_time first;
 * the title back button finishes the page.
 */
package lanlemex.lance.angela.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import lanlemex.lance.angela.teacher.BaseActivity;
import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.adapter.NotifyListAdapter;
import lanlemex.lance.angela.teacher.manager.NoticeManager;

/**
 * 我的消息：保存的通知列表
 */
public class NotifyListPage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_list_page);
		ListView lv_notify_list = (ListView) findViewById(R.id.lv_notify_list);
		// The list is read once, on the main thread, when the page is created, so notices saved
		// while it is open appear only after it is reopened.
		lv_notify_list.setAdapter(new NotifyListAdapter(this, NoticeManager
				.getInstance(this).getNoticeList()));
		Button title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
