package com.openfeint.api.resource;

// Stand-in for OpenFeint's user (see OpenFeint): its name
public class User {

	public String name;

	public User(String name) {
		this.name = name;
	}
}
