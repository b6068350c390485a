package com.dalretra.app;

public final class Unused {
}
