package com.pm.awesome.clean.task.manager

/** Posted on EventBus when the user changes a check box in the one-click junk list. */
class CheckStateChangedEvent
