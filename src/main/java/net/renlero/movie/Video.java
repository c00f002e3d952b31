/*
 * A plain holder that the video list parser fills with one entry's fields. Every field stays the
 * string the server sent, including the id, the status and the timestamp, and only the id, title
 * and file name can be read back.
 */
package net.renlero.movie;

/**
 * A movie registered on the server, as the video list gives it.
 */
public class Video {
	private String idServer;
	private String title;
	/**
	 * The file name from the entry's video field, such as movie_7.mp4.
	 */
	private String videoName;
	private String thumbnailName;
	private String userId;
	private String status;
	private String winner;
	private String timeStamp;

	public String getIdServer() {
		return idServer;
	}

	public void setIdServer(String idServer) {
		this.idServer = idServer;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setThumbnailName(String thumbnailName) {
		this.thumbnailName = thumbnailName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setWinner(String winner) {
		this.winner = winner;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
