/*
 * Plain holder for one stored push message: id, title, the body under news, the receive time as
 * text, and a selected flag. The title, news and time fields match the columns that
 * MessageReceiver writes.
 */
package com.dorvoria.entity;

/**
 * 推送消息
 */
public class MessageEntity {
	private int id;
	private String title;
	private String news;
	private String time;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
