/* Stand-in for the cocos2d-x engine's native library libcocos2dlua.so: empty, so that
 * flyHero's System.loadLibrary("cocos2dlua") succeeds here. No engine, GL or Lua runs. */
