// Stand-in for the native engine behind com.mg.objects (not the engine itself): the plain objects
// that stand for the engine's workspace, data, geometries, maps and analysts.
#pragma once

#include "Common.h"

class CWorkspace : public CObject
{
public:
	// Releases what the workspace holds
	void Destroy();
};
