/* Stand-in for the ffmpeg build that the app carries on a phone (libffmpeg.so). It hands the work
 * on to the ffmpeg program installed on this machine: runs it with the given arguments, follows
 * its -progress output to know how much output is written, waits, and returns its exit status. */
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

#include "ffmpeg.h"

extern char **environ;

static volatile long long out_time_us;

int ffmpeg_main(int argc, char **argv)
{
	const char *head[] = { "ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error",
			"-nostats", "-progress", "pipe:1" };
	int nhead = sizeof head / sizeof head[0];
	char **args = calloc(nhead + argc, sizeof *args);
	int fds[2], status, i;
	posix_spawn_file_actions_t actions;
	pid_t pid;
	FILE *progress;
	char line[256];

	for (i = 0; i < nhead; i++)
		args[i] = (char *) head[i];
	for (i = 1; i < argc; i++)
		args[nhead + i - 1] = argv[i];
	out_time_us = 0;
	if (pipe(fds) != 0) {
		free(args);
		return -1;
	}
	posix_spawn_file_actions_init(&actions);
	posix_spawn_file_actions_adddup2(&actions, fds[1], 1);
	posix_spawn_file_actions_addclose(&actions, fds[0]);
	posix_spawn_file_actions_addclose(&actions, fds[1]);
	status = posix_spawnp(&pid, "ffmpeg", &actions, NULL, args, environ);
	posix_spawn_file_actions_destroy(&actions);
	free(args);
	close(fds[1]);
	if (status != 0) {
		close(fds[0]);
		return -1;
	}
	progress = fdopen(fds[0], "r");
	while (fgets(line, sizeof line, progress) != NULL) {
		if (strncmp(line, "out_time_us=", 12) == 0 && atoll(line + 12) > 0)
			out_time_us = atoll(line + 12);
	}
	fclose(progress);
	if (waitpid(pid, &status, 0) != pid)
		return -1;
	return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

int ffmpeg_out_seconds(void)
{
	return (int) (out_time_us / 1000000);
}
