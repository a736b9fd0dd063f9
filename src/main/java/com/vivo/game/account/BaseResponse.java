package com.vivo.game.account;

/** A parsed answer of a union server request. */
public class BaseResponse {
}
