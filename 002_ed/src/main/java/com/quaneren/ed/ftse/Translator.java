package com.quaneren.ed.ftse;

import java.io.File;

/**
 * Turns a source file into indexable text.
 */
public interface Translator 
{
  void translate(File source, File target) throws Exception;
}
