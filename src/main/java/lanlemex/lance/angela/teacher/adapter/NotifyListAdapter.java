/*
 * Shows a list of Notice records as rows of one row layout, where the notice type sets the row's
 * view type, content text and content background. The adapter holds the page (used as the context
 * for inflating layouts and loading drawables) and the list it was given. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag. refreshData swaps in a new list and clear
 * empties the current one; both tell the list view to redraw.
 */
package lanlemex.lance.angela.teacher.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lanlemex.lance.angela.teacher.R;
import lanlemex.lance.angela.teacher.activity.NotifyListPage;
import lanlemex.lance.angela.teacher.model.Notice;

public class NotifyListAdapter extends BaseAdapter {
	private List<Notice> notifies;
	private NotifyListPage notifyListPage;

	public NotifyListAdapter(NotifyListPage notifyListPage, List<Notice> notifies) {
		this.notifyListPage = notifyListPage;
		this.notifies = notifies;
	}

	@Override
	public int getViewTypeCount() {
		// notice types run from 1 to 6 and are used directly as view types
		return 7;
	}

	/**
	 * The notice type is returned as the view type, so it must lie in 0 to 6 to stay below
	 * getViewTypeCount; rows are then only recycled between notices of the same type.
	 */
	@Override
	public int getItemViewType(int position) {
		Notice notify = getItem(position);
		return notify.getNoticeType();
	}

	@Override
	public int getCount() {
		return notifies.size();
	}

	@Override
	public Notice getItem(int position) {
		return notifies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Notice notice = notifies.get(position);
		// Each row's child views are looked up once, stored in a ViewHolder and kept as the row's
		// tag, so a recycled row skips findViewById.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(notifyListPage).inflate(
					R.layout.my_notice_item, null);
			holder = new ViewHolder();
			holder.newTitle = (TextView) convertView.findViewById(R.id.new_title);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.new_icon);
			holder.newContent = (TextView) convertView.findViewById(R.id.new_content);
			holder.newDate = (TextView) convertView.findViewById(R.id.new_date);
			holder.paopao = (TextView) convertView.findViewById(R.id.paopao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (notice.getNoticeType() == 1) {
			holder.newContent.setText(notice.getContent());
		} else if (2 == notice.getNoticeType()) {
			holder.newContent.setBackgroundDrawable(
					notifyListPage.getResources().getDrawable(R.drawable.p1));
			holder.newContent.setText(notice.getContent());
		} else if (4 == notice.getNoticeType()) {
			// Type 4 content is pipe-separated and must hold at least three fields; unlike type 6
			// there is no check, so fewer fields throw here.
			holder.newContent.setText(notice.getContent().split("\\|")[2]);
			// Status 1 picks background p2 and any other status picks p3.
			if (1 == notice.getStatus()) {
				holder.newContent.setBackgroundDrawable(
						notifyListPage.getResources().getDrawable(R.drawable.p2));
			} else {
				holder.newContent.setBackgroundDrawable(
						notifyListPage.getResources().getDrawable(R.drawable.p3));
			}
		} else if (6 == notice.getNoticeType()) {
			String content = notice.getContent();
			// pipe-separated content carries the text in its third field
			if (content.contains("|")) {
				String[] parts = content.split("\\|");
				if (parts.length > 2) {
					content = parts[2];
				}
			}
			holder.newContent.setText(content);
		} else if (5 == notice.getNoticeType()) {
			holder.newContent.setBackgroundDrawable(notifyListPage.getResources().getDrawable(
					R.drawable.p3));
			holder.newContent.setText(notice.getContent());
		}

		// Padding is set after the background, because setting a background drawable can replace
		// the view's padding with the drawable's own.
		holder.newContent.setPadding(35, 5, 35, 5);
		holder.newTitle.setText(notice.getTitle());
		// For a time string shaped like yyyy-MM-dd HH:mm:ss, characters 5 to 18 drop the year and
		// its dash, leaving month-day and the time; a string shorter than 19 characters throws.
		holder.newDate.setText(notice.getNoticeTime().substring(5, 19));
		// Tagging the content view with its Notice lets any code holding that view get back the
		// notice it shows.
		holder.newContent.setTag(notice);

		// 泡泡是否显示
		if (1 == notice.getStatus()) {
			// The text is emptied so that only the bubble itself shows, as a mark on status 1
			// notices.
			holder.paopao.setText("");
			holder.paopao.setVisibility(View.VISIBLE);
		} else {
			holder.paopao.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		public TextView newTitle;
		public ImageView itemIcon;
		public TextView newContent;
		public TextView newDate;
		public TextView paopao;
	}

	public void refreshData(List<Notice> notifies) {
		// The list is held by reference, so later changes the caller makes to it show up after the
		// next notifyDataSetChanged.
		this.notifies = notifies;
		notifyDataSetChanged();
	}

	public void clear() {
		// This empties the list object passed in, so the caller's own list is cleared as well.
		notifies.clear();
		notifyDataSetChanged();
	}
}
