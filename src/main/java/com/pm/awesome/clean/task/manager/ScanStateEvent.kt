package com.pm.awesome.clean.task.manager

/** Posted on EventBus by [CleanManager] when a junk scan (state 2) or a clean (state 3) ends. */
class ScanStateEvent(val state: Int)
