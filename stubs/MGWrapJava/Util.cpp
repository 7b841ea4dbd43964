// Stand-in for the native engine behind com.mg.objects (not the engine itself): JSON text, the
// stand-in's own plain XML, and named property lists.
#include "Objects.h"

#include <cstring>

json ParseJson(const std::string& strText)
{
	json j = json::parse(strText, nullptr, false);
	return j.is_discarded() ? json() : j;
}

std::string JsonText(const json& j, const char* szKey)
{
	if (!j.is_object() || !j.contains(szKey) || j[szKey].is_null())
		return "";
	return j[szKey].is_string() ? j[szKey].get<std::string>() : j[szKey].dump();
}

std::string CXmlNode::Attribute(const std::string& strName) const
{
	auto it = m_mapAttribute.find(strName);
	return it == m_mapAttribute.end() ? "" : it->second;
}

static std::string Escape(const std::string& str)
{
	std::string strOut;
	for (char c : str)
	{
		switch (c)
		{
		case '&': strOut += "&amp;"; break;
		case '<': strOut += "&lt;"; break;
		case '>': strOut += "&gt;"; break;
		case '"': strOut += "&quot;"; break;
		default: strOut += c;
		}
	}
	return strOut;
}

static std::string Unescape(const std::string& str)
{
	static const std::pair<const char*, char> s_entities[] = {{"&amp;", '&'}, {"&lt;", '<'}, {"&gt;", '>'}, {"&quot;", '"'}, {"&apos;", '\''}};
	std::string strOut;
	for (size_t i = 0; i < str.size(); i++)
	{
		bool bEntity = false;
		for (auto& entity : s_entities)
		{
			if (str.compare(i, strlen(entity.first), entity.first) == 0)
			{
				strOut += entity.second;
				i += strlen(entity.first) - 1;
				bEntity = true;
				break;
			}
		}
		if (!bEntity)
			strOut += str[i];
	}
	return strOut;
}

std::string CXmlNode::ToString() const
{
	std::string str = "<" + m_strTag;
	for (auto& attribute : m_mapAttribute)
		str += " " + attribute.first + "=\"" + Escape(attribute.second) + "\"";
	if (m_strText.empty() && m_vecChild.empty())
		return str + "/>";
	str += ">" + Escape(m_strText);
	for (auto& child : m_vecChild)
		str += child.ToString();
	return str + "</" + m_strTag + ">";
}

// Reads one element from nPos; false when it is not well formed
static bool ParseElement(const std::string& strXml, size_t& nPos, CXmlNode& node)
{
	auto SkipSpace = [&]() { while (nPos < strXml.size() && isspace((unsigned char)strXml[nPos])) nPos++; };
	auto ReadName = [&]()
	{
		size_t nStart = nPos;
		while (nPos < strXml.size() && !isspace((unsigned char)strXml[nPos]) && strchr("=/>", strXml[nPos]) == nullptr)
			nPos++;
		return strXml.substr(nStart, nPos - nStart);
	};
	SkipSpace();
	if (strXml.compare(nPos, 1, "<") != 0)
		return false;
	nPos++;
	node.m_strTag = ReadName();
	if (node.m_strTag.empty())
		return false;
	for (;;)
	{
		SkipSpace();
		if (nPos >= strXml.size())
			return false;
		if (strXml.compare(nPos, 2, "/>") == 0)
		{
			nPos += 2;
			return true;
		}
		if (strXml[nPos] == '>')
			break;
		std::string strName = ReadName();
		SkipSpace();
		if (strName.empty() || strXml.compare(nPos, 1, "=") != 0)
			return false;
		nPos++;
		SkipSpace();
		if (nPos >= strXml.size() || (strXml[nPos] != '"' && strXml[nPos] != '\''))
			return false;
		size_t nEnd = strXml.find(strXml[nPos], nPos + 1);
		if (nEnd == std::string::npos)
			return false;
		node.m_mapAttribute[strName] = Unescape(strXml.substr(nPos + 1, nEnd - nPos - 1));
		nPos = nEnd + 1;
	}
	nPos++;
	for (;;)
	{
		size_t nTag = strXml.find('<', nPos);
		if (nTag == std::string::npos)
			return false;
		node.m_strText += Unescape(strXml.substr(nPos, nTag - nPos));
		nPos = nTag;
		if (strXml.compare(nPos, 2, "</") == 0)
		{
			nPos += 2;
			if (ReadName() != node.m_strTag)
				return false;
			SkipSpace();
			if (strXml.compare(nPos, 1, ">") != 0)
				return false;
			nPos++;
			break;
		}
		CXmlNode child;
		if (!ParseElement(strXml, nPos, child))
			return false;
		node.m_vecChild.push_back(child);
	}
	// Text between child elements is only layout
	if (!node.m_vecChild.empty())
		node.m_strText.clear();
	return true;
}

bool CXmlNode::Parse(const std::string& strXml)
{
	*this = CXmlNode();
	size_t nPos = 0;
	if (!ParseElement(strXml, nPos, *this))
		return false;
	while (nPos < strXml.size() && isspace((unsigned char)strXml[nPos]))
		nPos++;
	return nPos == strXml.size();
}

bool CProperties::Add(const std::string& strName, const std::string& strValue)
{
	if (strName.empty())
		return false;
	m_mapValue[strName].push_back(strValue);
	return true;
}

bool CProperties::Set(const std::string& strName, const std::string& strValue, int nIndex)
{
	std::vector<std::string>& vecValue = m_mapValue[strName];
	if (strName.empty() || nIndex < 0 || nIndex > (int)vecValue.size())
	{
		if (vecValue.empty())
			m_mapValue.erase(strName);
		return false;
	}
	if (nIndex == (int)vecValue.size())
		vecValue.push_back(strValue);
	else
		vecValue[nIndex] = strValue;
	return true;
}

const std::string* CProperties::Get(const std::string& strName, int nIndex) const
{
	auto it = m_mapValue.find(strName);
	if (it == m_mapValue.end() || nIndex < 0 || nIndex >= (int)it->second.size())
		return nullptr;
	return &it->second[nIndex];
}

int CProperties::Count(const std::string& strName) const
{
	auto it = m_mapValue.find(strName);
	return it == m_mapValue.end() ? 0 : (int)it->second.size();
}

bool CProperties::Remove(const std::string& strName, int nIndex)
{
	auto it = m_mapValue.find(strName);
	if (it == m_mapValue.end() || nIndex < 0 || nIndex >= (int)it->second.size())
		return false;
	it->second.erase(it->second.begin() + nIndex);
	if (it->second.empty())
		m_mapValue.erase(it);
	return true;
}

void CProperties::ToXML(CXmlNode& node) const
{
	for (auto& value : m_mapValue)
	{
		for (auto& strValue : value.second)
		{
			CXmlNode child;
			child.m_strTag = "Property";
			child.m_mapAttribute["Name"] = value.first;
			child.m_strText = strValue;
			node.m_vecChild.push_back(child);
		}
	}
}

void CProperties::FromXML(const CXmlNode& node)
{
	m_mapValue.clear();
	for (auto& child : node.m_vecChild)
	{
		if (child.m_strTag == "Property")
			Add(child.Attribute("Name"), child.m_strText);
	}
}
