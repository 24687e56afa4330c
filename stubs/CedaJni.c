/*
 * A plain stand-in for the native library behind CedaJni, for building and testing here;
 * it is not the real engine. A store is one file; each root is a line of it:
 * the PSpace name, a tab, the root name. Servers and clients are plain TCP sockets.
 * Handles are pointers to the structs below.
 */
#include <jni.h>
#include <errno.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>

#define CEDA_EXCEPTION "com/nordato/ceda/CedaException"
#define STD_EXCEPTION "com/nordato/ceda/StdException"
#define ENTRY_SIZE 1024

typedef struct { FILE *file; int readOnly; } Store;
typedef struct { Store *store; char *name; int openTransactions, closedTransactions; } Space;
typedef struct { Space *space; int readOnly; } WorkingSet;
typedef struct { int fd; } Socket;

static int ready;

static jlong Throw(JNIEnv *env, const char *className, const char *message) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, className), message);
    return 0;
}

#define HANDLE(type, id) ((type *)(intptr_t)(id))

JNIEXPORT void JNICALL Java_com_nordato_ceda_CedaJni_InitialiseCeda(JNIEnv *env, jclass cls) {
    ready = 1;
}

JNIEXPORT void JNICALL Java_com_nordato_ceda_CedaJni_UninitialiseCeda(JNIEnv *env, jclass cls) {
    ready = 0;
}

JNIEXPORT jlong JNICALL Java_com_nordato_ceda_CedaJni_OpenPersistStore(JNIEnv *env, jclass cls, jstring persistStorePathname, jint openMode) {
    /* fopen's mode for each EOpenMode value: "w+" makes or empties the file, "r" opens it read only. */
    static const char *fileModes[] = {"w+", "w+", "a+", "r", "r", "a+", "w+"};
    if (!ready) return Throw(env, CEDA_EXCEPTION, "Ceda is not initialised");
    if (openMode < 0 || openMode > 6) return Throw(env, CEDA_EXCEPTION, "Unknown open mode");
    const char *path = (*env)->GetStringUTFChars(env, persistStorePathname, NULL);
    int exists = access(path, F_OK) == 0;
    FILE *file = NULL;
    if (openMode == 0 && exists) Throw(env, CEDA_EXCEPTION, "Persist store already exists");
    else if (openMode != 0 && openMode != 1 && openMode != 5 && !exists) Throw(env, CEDA_EXCEPTION, "Persist store does not exist");
    else if (!(file = fopen(path, fileModes[openMode]))) Throw(env, STD_EXCEPTION, strerror(errno));
    (*env)->ReleaseStringUTFChars(env, persistStorePathname, path);
    if (!file) return 0;
    Store *store = malloc(sizeof *store);
    store->file = file;
    store->readOnly = fileModes[openMode][0] == 'r';
    return (jlong)(intptr_t)store;
}

JNIEXPORT void JNICALL Java_com_nordato_ceda_CedaJni_ClosePersistStore(JNIEnv *env, jclass cls, jlong persistStoreID) {
    fclose(HANDLE(Store, persistStoreID)->file);
    free(HANDLE(Store, persistStoreID));
}

JNIEXPORT jlong JNICALL Java_com_nordato_ceda_CedaJni_OpenPSpace(JNIEnv *env, jclass cls, jlong persistStoreID, jstring persistSpaceID) {
    const char *name = (*env)->GetStringUTFChars(env, persistSpaceID, NULL);
    Space *space = calloc(1, sizeof *space);
    space->store = HANDLE(Store, persistStoreID);
    space->name = strdup(name);
    (*env)->ReleaseStringUTFChars(env, persistSpaceID, name);
    return (jlong)(intptr_t)space;
}

JNIEXPORT void JNICALL Java_com_nordato_ceda_CedaJni_ClosePSpace(JNIEnv *env, jclass cls, jlong PSpaceID) {
    free(HANDLE(Space, PSpaceID)->name);
    free(HANDLE(Space, PSpaceID));
}

JNIEXPORT void JNICALL Java_com_nordato_ceda_CedaJni_OpenTransaction(JNIEnv *env, jclass cls, jlong PSpaceID) {
    HANDLE(Space, PSpaceID)->openTransactions++;
}

JNIEXPORT void JNICALL Java_com_nordato_ceda_CedaJni_CloseTransaction(JNIEnv *env, jclass cls, jlong PSpaceID) {
    Space *space = HANDLE(Space, PSpaceID);
    if (space->openTransactions == 0) {
        Throw(env, CEDA_EXCEPTION, "No transaction is open");
        return;
    }
    space->openTransactions--;
    space->closedTransactions++;
}

JNIEXPORT jlong JNICALL Java_com_nordato_ceda_CedaJni_OpenWorkingSet(JNIEnv *env, jclass cls, jlong PSpaceID, jstring contextID, jboolean isReadOnly) {
    WorkingSet *ws = malloc(sizeof *ws);
    ws->space = HANDLE(Space, PSpaceID);
    ws->readOnly = isReadOnly;
    return (jlong)(intptr_t)ws;
}

JNIEXPORT void JNICALL Java_com_nordato_ceda_CedaJni_CloseWorkingSet(JNIEnv *env, jclass cls, jlong workingSetID) {
    free(HANDLE(WorkingSet, workingSetID));
}

/*
 * Writes the store's line for the root into entry and returns that line's number, or 0 where
 * there is none; lines is set to the count of lines read.
 */
static jlong FindRoot(JNIEnv *env, WorkingSet *ws, jstring rootObjectName, char *entry, jlong *lines) {
    const char *root = (*env)->GetStringUTFChars(env, rootObjectName, NULL);
    snprintf(entry, ENTRY_SIZE, "%s\t%s\n", ws->space->name, root);
    (*env)->ReleaseStringUTFChars(env, rootObjectName, root);
    char line[ENTRY_SIZE];
    FILE *file = ws->space->store->file;
    rewind(file);
    jlong number = 0;
    while (fgets(line, sizeof line, file)) {
        number++;
        if (strcmp(line, entry) == 0) return number;
    }
    *lines = number;
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_nordato_ceda_CedaJni_BootstrapRootObject(JNIEnv *env, jclass cls, jlong workingSetID, jstring databasePathName, jstring rootObjectName) {
    WorkingSet *ws = HANDLE(WorkingSet, workingSetID);
    char entry[ENTRY_SIZE];
    jlong lines, address = FindRoot(env, ws, rootObjectName, entry, &lines);
    if (address) return address;
    if (ws->readOnly || ws->space->store->readOnly) return Throw(env, CEDA_EXCEPTION, "Cannot create a root object when read only");
    FILE *file = ws->space->store->file;
    if (fseek(file, 0, SEEK_END) || fputs(entry, file) < 0 || fflush(file)) return Throw(env, STD_EXCEPTION, strerror(errno));
    return lines + 1;
}

JNIEXPORT jlong JNICALL Java_com_nordato_ceda_CedaJni_GetRootObject(JNIEnv *env, jclass cls, jlong workingSetID, jstring rootObjectName) {
    char entry[ENTRY_SIZE];
    jlong lines;
    return FindRoot(env, HANDLE(WorkingSet, workingSetID), rootObjectName, entry, &lines);
}

JNIEXPORT jint JNICALL Java_com_nordato_ceda_CedaJni_GetHistoryBufferSize(JNIEnv *env, jclass cls, jlong workingSetID) {
    return HANDLE(WorkingSet, workingSetID)->space->closedTransactions;
}

/* A TCP socket listening on, or connected to, hostName:portNumber. */
static jlong OpenSocket(JNIEnv *env, jstring hostName, jint portNumber, int listening) {
    const char *host = (*env)->GetStringUTFChars(env, hostName, NULL);
    char port[12];
    snprintf(port, sizeof port, "%d", portNumber);
    struct addrinfo hints = {.ai_socktype = SOCK_STREAM}, *info;
    int on = 1, rc = getaddrinfo(host, port, &hints, &info);
    (*env)->ReleaseStringUTFChars(env, hostName, host);
    if (rc) return Throw(env, STD_EXCEPTION, gai_strerror(rc));
    int fd = socket(info->ai_family, info->ai_socktype, info->ai_protocol);
    rc = fd < 0 || (listening
        ? setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof on) || bind(fd, info->ai_addr, info->ai_addrlen) || listen(fd, SOMAXCONN)
        : connect(fd, info->ai_addr, info->ai_addrlen));
    int error = errno;
    freeaddrinfo(info);
    if (rc) {
        if (fd >= 0) close(fd);
        return Throw(env, STD_EXCEPTION, strerror(error));
    }
    Socket *handle = malloc(sizeof *handle);
    handle->fd = fd;
    return (jlong)(intptr_t)handle;
}

static void CloseSocket(jlong socketID) {
    close(HANDLE(Socket, socketID)->fd);
    free(HANDLE(Socket, socketID));
}

JNIEXPORT jlong JNICALL Java_com_nordato_ceda_CedaJni_OpenServer(JNIEnv *env, jclass cls, jlong workingSetID, jstring hostName, jint portNumber, jint openMode) {
    return OpenSocket(env, hostName, portNumber, 1);
}

JNIEXPORT void JNICALL Java_com_nordato_ceda_CedaJni_CloseServer(JNIEnv *env, jclass cls, jlong serverID) {
    CloseSocket(serverID);
}

JNIEXPORT jlong JNICALL Java_com_nordato_ceda_CedaJni_OpenClient(JNIEnv *env, jclass cls, jlong workingSetID, jstring hostName, jint portNumber, jstring contextID, jint openMode) {
    return OpenSocket(env, hostName, portNumber, 0);
}

JNIEXPORT void JNICALL Java_com_nordato_ceda_CedaJni_CloseClient(JNIEnv *env, jclass cls, jlong clientID) {
    CloseSocket(clientID);
}
