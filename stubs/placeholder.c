/* Stand-in for one of the native engine's dependency libraries (not the library itself): empty, built
   under each of the names that Workspace's static block loads, so that those loadLibrary calls succeed. */
