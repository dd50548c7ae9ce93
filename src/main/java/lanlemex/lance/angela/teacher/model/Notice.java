/*
 * Carries one notice between NoticeManager and its callers. Each field maps to one column of the
 * notice table, with from and to stored as notice_from and notice_to. No row id is kept, so a
 * notice that has been read cannot address its row.
 */
package lanlemex.lance.angela.teacher.model;

/**
 * 通知
 */
public class Notice {
	private String title;
	private String content;
	private String from;
	private String to;
	/**
	 * Kept as text; NoticeManager sorts on it as a string.
	 */
	private String noticeTime;
	private int noticeType;
	private int status;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
