/*
 * Typed accessors for a user's alias, email, title, first name, last name and username, each pair
 * writing and reading one string under a fixed key through the inherited setStringValue and
 * getStringValue.
 */
package com.ixroren.mqc.model.account;

import com.ixroren.mqc.model.ws.MQCJSONModelEntityInfo;

public class MQCAccountUserInfo extends MQCJSONModelEntityInfo
{
	public void setAlias(String alias)
	{
		setStringValue("alias", alias);
	}

	public String getAlias()
	{
		return getStringValue("alias");
	}

	public void setEmail(String email)
	{
		setStringValue("email", email);
	}

	public String getEmail()
	{
		return getStringValue("email");
	}

	public void setTitle(String title)
	{
		setStringValue("title", title);
	}

	public String getTitle()
	{
		return getStringValue("title");
	}

	public void setFirstName(String firstName)
	{
		// This key is spelled first_name and last_name below is last_name, not the camel-case
		// method names, so code touching the stored values directly must use these spellings.
		setStringValue("first_name", firstName);
	}

	public String getFirstName()
	{
		return getStringValue("first_name");
	}

	public void setLastName(String lastName)
	{
		setStringValue("last_name", lastName);
	}

	public String getLastName()
	{
		return getStringValue("last_name");
	}

	public void setUsername(String username)
	{
		setStringValue("username", username);
	}

	public String getUsername()
	{
		return getStringValue("username");
	}
}
