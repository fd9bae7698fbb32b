package com.borland.primetime.help.dataset.db;

import java.util.HashMap;

/**
 * The blocks a Storage has read or made, by block number. accessCount counts tree operations.
 */
class Cache {
  int accessCount;
  HashMap blocks = new HashMap();
}
