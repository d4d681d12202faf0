/*
 * Empty subclass that inherits all of FileProvider's content URI file sharing unchanged.
 */
package com.valvotia.douyin.douyinapi;

import androidx.core.content.FileProvider;

public class DouyinFileProvider extends FileProvider {
}
