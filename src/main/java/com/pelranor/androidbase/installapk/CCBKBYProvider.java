/*
 * Empty FileProvider subclass that CCShareFileHelper uses to build content URIs for files.
 */
package com.pelranor.androidbase.installapk;

import androidx.core.content.FileProvider;

public class CCBKBYProvider extends FileProvider {

}
