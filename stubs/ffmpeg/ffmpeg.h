/* Stand-in for the ffmpeg build that the app carries on a phone (libffmpeg.so): only what
 * video-trimmer calls. See ffmpeg.c. */
#ifndef FFMPEG_STAND_IN_H
#define FFMPEG_STAND_IN_H

/* Runs ffmpeg with argv as on its command line (argv[0] is the program's name) and returns its
 * exit status, 0 when done. */
int ffmpeg_main(int argc, char **argv);

/* The whole seconds of output that the running (or last) job has written. */
int ffmpeg_out_seconds(void);

#endif
