/* The native side of natives/VideoTrimmer.java and view/TrimActivity.java: each call builds an
 * ffmpeg command line and returns ffmpeg's status, 0 when done. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>

#include "ffmpeg.h"

#define MAX_ARGS 32
#define TRIMMER(name) JNIEXPORT jint JNICALL Java_com_sytenia_magicalvideoeffects_natives_VideoTrimmer_##name

/* A copy of the Java string, or "" for null, so that a missing name makes ffmpeg fail. */
static char *text(JNIEnv *env, jstring string)
{
	const char *chars;
	char *copy;

	if (string == NULL)
		return strdup("");
	chars = (*env)->GetStringUTFChars(env, string, NULL);
	copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, string, chars);
	return copy;
}

/* Runs "ffmpeg -y" with the arguments up to NULL. */
static int command(const char **args)
{
	char *argv[MAX_ARGS];
	int argc = 0;

	argv[argc++] = "ffmpeg";
	argv[argc++] = "-y";
	while (*args != NULL && argc < MAX_ARGS - 1)
		argv[argc++] = (char *) *args++;
	argv[argc] = NULL;
	return ffmpeg_main(argc, argv);
}

/* The same with the arguments given one by one, up to NULL. */
static int run(const char *first, ...)
{
	const char *args[MAX_ARGS];
	int n = 0;
	va_list list;

	va_start(list, first);
	for (args[n] = first; args[n] != NULL && n < MAX_ARGS - 1; args[n] = va_arg(list, const char *))
		n++;
	va_end(list);
	args[n] = NULL;
	return command(args);
}

/* ffmpeg -y -i in [the options up to NULL] out */
static int simple(JNIEnv *env, jstring input, jstring output, ...)
{
	char *in = text(env, input), *out = text(env, output);
	const char *args[MAX_ARGS] = { "-i", in };
	int n = 2, result;
	va_list list;

	va_start(list, output);
	while ((args[n] = va_arg(list, const char *)) != NULL && n < MAX_ARGS - 3)
		n++;
	va_end(list);
	args[n++] = out;
	args[n] = NULL;
	result = command(args);
	free(in);
	free(out);
	return result;
}

static int trim(JNIEnv *env, jstring input, jstring output, jint startTime, jint endTime)
{
	char start[16], end[16];

	snprintf(start, sizeof start, "%d", startTime);
	snprintf(end, sizeof end, "%d", endTime);
	return simple(env, input, output, "-ss", start, "-to", end, NULL);
}

TRIMMER(trim)(JNIEnv *env, jclass type, jstring input, jstring output, jint startTime, jint endTime)
{
	return trim(env, input, output, startTime, endTime);
}

JNIEXPORT jint JNICALL Java_com_sytenia_magicalvideoeffects_view_TrimActivity_trim(JNIEnv *env,
		jclass type, jstring input, jstring output, jint startTime, jint endTime)
{
	return trim(env, input, output, startTime, endTime);
}

/* The audio comes first: the clip's picture gets the song's sound, no longer than the clip. */
TRIMMER(ChangeThisAudio)(JNIEnv *env, jclass type, jstring audio, jstring video, jstring output)
{
	char *song = text(env, audio), *clip = text(env, video), *out = text(env, output);
	int result = run("-i", clip, "-i", song, "-map", "0:v", "-map", "1:a", "-c:v", "copy",
			"-shortest", out, NULL);

	free(song);
	free(clip);
	free(out);
	return result;
}

TRIMMER(VideoToImages)(JNIEnv *env, jclass type, jstring input, jstring pattern)
{
	return simple(env, input, pattern, NULL);
}

TRIMMER(ImagesToVideo)(JNIEnv *env, jclass type, jstring pattern, jint frameRate, jstring output)
{
	char *images = text(env, pattern), *out = text(env, output), rate[16];
	int result;

	snprintf(rate, sizeof rate, "%d", frameRate);
	result = run("-framerate", rate, "-i", images, out, NULL);
	free(images);
	free(out);
	return result;
}

TRIMMER(ReturnTime)(JNIEnv *env, jclass type, jstring path, jint width, jstring height)
{
	return ffmpeg_out_seconds();
}

/* A JNI function that runs "ffmpeg -y -i in [options] out". */
#define EFFECT(name, ...) \
	TRIMMER(name)(JNIEnv *env, jclass type, jstring input, jstring output) \
	{ \
		return simple(env, input, output, __VA_ARGS__, NULL); \
	}

EFFECT(MirrorEffect, "-vf", "hflip")
EFFECT(GrayScaleEffect, "-vf", "hue=s=0")
EFFECT(NegativeEffect, "-vf", "negate")
EFFECT(BlurEffect, "-vf", "boxblur=4:2")
/* Picture and sound twice as fast, or half as fast. */
EFFECT(FastEffect, "-vf", "setpts=0.5*PTS", "-af", "atempo=2")
EFFECT(SlowEffect, "-vf", "setpts=2*PTS", "-af", "atempo=0.5")
/* Rotate90 turns a quarter clockwise, Rotate270 a quarter anticlockwise. */
EFFECT(Rotate90, "-vf", "transpose=clock")
EFFECT(Rotate180, "-vf", "hflip,vflip")
EFFECT(Rotate270, "-vf", "transpose=cclock")
/* Half the width and height at low bit rates. */
EFFECT(Compress, "-vf", "scale=trunc(iw/4)*2:trunc(ih/4)*2", "-b:v", "64k", "-b:a", "32k")
EFFECT(RemoveAudio, "-c:v", "copy", "-an")
EFFECT(VideoToAudio, "-vn", "-c:a", "aac")

/* The container is the one out's extension names. This ffmpeg has neither H.263 at any size nor
 * AMR, 3gp's own encoders, so 3gp gets MPEG-4 and AAC. */
TRIMMER(Convert)(JNIEnv *env, jclass type, jstring input, jstring output)
{
	char *out = text(env, output);
	size_t length = strlen(out);
	int threegp = length >= 4 && strcasecmp(out + length - 4, ".3gp") == 0;

	free(out);
	if (threegp)
		return simple(env, input, output, "-c:v", "mpeg4", "-c:a", "aac", NULL);
	return simple(env, input, output, NULL);
}

/* list is "concat:first|second": the clips are joined in that order through a list file for
 * ffmpeg's concat demuxer, written beside the output and removed after. */
TRIMMER(Concat)(JNIEnv *env, jclass type, jstring list, jstring second, jstring output)
{
	char *clips = text(env, list), *out = text(env, output);
	char *listName = malloc(strlen(out) + 5), *clip, *rest, *c;
	FILE *file;
	int result = -1;

	sprintf(listName, "%s.txt", out);
	file = fopen(listName, "w");
	if (file != NULL) {
		rest = strncmp(clips, "concat:", 7) == 0 ? clips + 7 : clips;
		while ((clip = strsep(&rest, "|")) != NULL) {
			fputs("file '", file);
			for (c = clip; *c; c++)
				*c == '\'' ? fputs("'\\''", file) : fputc(*c, file);
			fputs("'\n", file);
		}
		fclose(file);
		result = run("-f", "concat", "-safe", "0", "-i", listName, out, NULL);
		unlink(listName);
	}
	free(listName);
	free(clips);
	free(out);
	return result;
}
