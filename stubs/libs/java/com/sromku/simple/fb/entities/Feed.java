/*
 * Stand-in for simple-fb's Feed, which no registry serves: a wall post, built with Feed.Builder,
 * whose values stay readable.
 */
package com.sromku.simple.fb.entities;

public class Feed {

	public final String message;
	public final String name;
	public final String picture;
	public final String link;

	private Feed(Builder builder) {
		message = builder.message;
		name = builder.name;
		picture = builder.picture;
		link = builder.link;
	}

	public static class Builder {

		private String message;
		private String name;
		private String picture;
		private String link;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setPicture(String picture) {
			this.picture = picture;
			return this;
		}

		public Builder setLink(String link) {
			this.link = link;
			return this;
		}

		public Feed build() {
			return new Feed(this);
		}
	}
}
