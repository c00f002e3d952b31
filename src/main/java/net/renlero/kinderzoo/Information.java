/*
 * A plain holder that the parser fills with one page's id and content; only the content can be
 * read back.
 */
package net.renlero.kinderzoo;

/**
 * One information page from the server: its id and its URL-encoded HTML content.
 */
public class Information {
	private int id;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
