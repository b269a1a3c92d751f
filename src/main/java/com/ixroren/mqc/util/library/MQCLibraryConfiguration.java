package com.ixroren.mqc.util.library;

import com.ixroren.mqc.util.MQCPublicApi;

import java.io.File;

/**
 * Supplies library root folders, one shared by all and one per user account id.
 */
public interface MQCLibraryConfiguration extends MQCPublicApi
{
	/**
	 * Returns Base Common Library Folder
	 * @return File Base Common Library Folder
	 */
	File getBaseCommonFolder();
	/**
	 * Returns Base User-specific Library Folder
	 * @param inUserId User Account Id
	 * @return File Base User-specific Library Folder
	 */
	File getBaseUserFolder(String inUserId);
}
