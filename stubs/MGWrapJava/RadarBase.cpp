// Stand-in for the native engine behind com.mg.objects (not the engine itself): the RadarBase
// datasource, a plain reader of CINRAD SA/SB base data: one raster of the first elevation's
// reflectivity in dBZ, a row per radial and a column per gate, with no projection (the format carries
// no site position) and bounds in gates and radials.
#include "Objects.h"

#include <fstream>

// The record's size and the little-endian fields read here
static const int RECORD_SIZE = 2432;
static const int MESSAGE_TYPE = 14;
static const int AZIMUTH = 36;
static const int ELEVATION_NUMBER = 44;
static const int GATE_SIZE = 50;
static const int GATE_COUNT = 54;
static const int GATES = 128;

std::shared_ptr<CDatasource> OpenRadarBase(const std::string& strPath)
{
	std::ifstream file(strPath, std::ios::binary);
	std::vector<std::vector<unsigned char>> vecRadial;
	json jAzimuth = json::array();
	int nGateSize = 0;
	unsigned char record[RECORD_SIZE];
	auto Field = [&](int nOffset) { return record[nOffset] | record[nOffset + 1] << 8; };
	while (file.read((char*)record, RECORD_SIZE))
	{
		// radial data of the first elevation
		if (Field(MESSAGE_TYPE) != 1 || Field(ELEVATION_NUMBER) != 1)
			continue;
		int nGates = std::min(Field(GATE_COUNT), RECORD_SIZE - GATES);
		vecRadial.emplace_back(record + GATES, record + GATES + nGates);
		jAzimuth.push_back(Field(AZIMUTH) / 8.0 * 180 / 4096);
		nGateSize = Field(GATE_SIZE);
	}
	size_t nWidth = 0;
	for (auto& radial : vecRadial)
		nWidth = std::max(nWidth, radial.size());
	if (nWidth == 0)
		return nullptr;
	auto pds = std::make_shared<CDatasource>();
	auto pdr = pds->CreateDatasetRaster({{"Name", "Reflectivity"}, {"ValueType", "Single"}, {"Width", nWidth}, {"Height", vecRadial.size()}});
	pdr->m_rcBounds = MGRect{0, 0, (double)nWidth, (double)vecRadial.size()};
	pdr->m_strMetadata = json({{"GateSize", nGateSize}, {"Azimuth", jAzimuth}}).dump();
	// 0 no echo and 1 range folded stay no-data
	for (size_t nRow = 0; nRow < vecRadial.size(); nRow++)
	{
		for (size_t nGate = 0; nGate < vecRadial[nRow].size(); nGate++)
		{
			unsigned char nCode = vecRadial[nRow][nGate];
			if (nCode > 1)
				pdr->m_vecCell[nRow * nWidth + nGate] = (nCode - 2) / 2.0 - 32;
		}
	}
	return pds;
}
