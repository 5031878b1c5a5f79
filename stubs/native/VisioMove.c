/* Stands in for the native engine library libVisioMove: empty, so that System.loadLibrary("VisioMove") succeeds. */
