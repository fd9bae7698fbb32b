/*
 * Records a block's mapped flag and offset; mappedCount starts at SEGMENTSIZE × 32 (16000).
 */
package com.borland.primetime.help.common;

class MappedBlock {

  public boolean mapped;
  public int mappedCount = SEGMENTSIZE * 32;
  public int offset;

  public static int SEGMENTSIZE = 500;

  public int getMappedCount() {
    return mappedCount;
  }

}
