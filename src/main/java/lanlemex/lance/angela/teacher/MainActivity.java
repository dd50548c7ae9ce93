/*
 * Shows the contacts screen: it adds one ContactsFragment into fl_contacts and closes on the title
 * back button.
 */
package lanlemex.lance.angela.teacher;

import android.os.Bundle;
import android.view.View;

import lanlemex.lance.angela.teacher.fragment.ContactsFragment;

/**
 * 联系人
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// After recreation the fragment manager restores the fragment, so adding it again would
		// stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_contacts, new ContactsFragment()).commit();
		}
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
