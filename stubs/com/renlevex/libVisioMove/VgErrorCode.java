// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

public enum VgErrorCode {
    eVgErrorNone("No error"),
    eVgErrorFileNotFound("File not found"),
    eVgErrorInvalidFile("Invalid file"),
    eVgErrorInvalidSecretCode("Invalid secret code"),
    eVgErrorNoConfiguration("No configuration loaded"),
    eVgErrorInvalidDataset("Invalid dataset");

    final String text;

    VgErrorCode(String text) {
        this.text = text;
    }
}
